package com.syneFen.photo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Shows camera cameraId's preview, scaled to fit the size given to surfaceChanged without
 * stretching it.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    Activity activity;
    int cameraId;
    Camera camera;

    // FitToParent is the only scale type. The activity always passes false for flag and reads
    // nothing back from it, so it changes nothing here.
    public CameraSurfaceView(Activity activity, int cameraId, CameraSettings.ScaleType scaleType, boolean flag) {
        super(activity);
        this.activity = activity;
        this.cameraId = cameraId;
        this.camera = Camera.open(cameraId);
        getHolder().addCallback(this);
    }

    public List<Camera.Size> getSupportedPreviewSizes() {
        return this.camera.getParameters().getSupportedPreviewSizes();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.camera.startPreview();
    }

    // The size spinner's "Auto" calls this with a null holder and the container's size.
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int degrees;
        // The camera's display orientation for the current screen rotation, as the
        // Camera.setDisplayOrientation documentation computes it; the front camera is mirrored.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (360 - (info.orientation + rotation) % 360) % 360;
        } else {
            degrees = (info.orientation - rotation + 360) % 360;
        }
        this.camera.setDisplayOrientation(degrees);
        // A preview turned by 90 or 270 degrees shows the camera's height across the screen.
        Camera.Size size = this.camera.getParameters().getPreviewSize();
        float previewWidth = degrees % 180 == 0 ? size.width : size.height;
        float previewHeight = degrees % 180 == 0 ? size.height : size.width;
        float scale = Math.min(width / previewWidth, height / previewHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (previewWidth * scale);
        params.height = (int) (previewHeight * scale);
        setLayoutParams(params);
    }

    // stop() releases the camera before the view is removed, so nothing is left to do here.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void stop() {
        this.camera.stopPreview();
        this.camera.release();
    }

    // PictureSaver saves the JPEG and opens ResultActivity.
    public void capture(Context context, int cameraId) {
        this.camera.takePicture(null, null, new PictureSaver(this.camera, context, cameraId));
    }
}
