package com.syneFen.photo;

public class CameraSettings {
    // Read by CameraSurfaceView when it lays out the preview: true turns the preview with the
    // display. The flip button switches it off.
    public static boolean autoRotate = true;

    public enum ScaleType {
        FitToParent
    }
}
