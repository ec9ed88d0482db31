package com.syneFen.photo;

public class CameraSettings {
    // The flip button switches it off. Nothing reads it: the preview always takes the display
    // orientation that the camera and the screen's rotation give.
    public static boolean autoRotate = true;

    public enum ScaleType {
        FitToParent
    }
}
