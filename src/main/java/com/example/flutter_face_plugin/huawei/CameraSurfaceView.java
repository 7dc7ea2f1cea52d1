/*
 * A SurfaceView that ties the front camera to the life of its surface. The camera opens when the
 * surface is created and is released when it is destroyed, and meanwhile it passes each preview
 * frame to the callback set beforehand.
 */
package com.example.flutter_face_plugin.huawei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview surface. The camera runs while the surface exists and passes its frames to the
 * preview data callback.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final CameraProxy mCameraProxy = new CameraProxy();
    private CameraProxy.PreviewCallback mPreviewCallback;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Read only in surfaceCreated, so a callback set after the surface exists is not used until
     * the surface is created again.
     */
    public void setPreviewDataCallback(CameraProxy.PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraProxy.open(holder, mPreviewCallback);
    }

    /**
     * A size change needs no action, because each frame carries the camera's own preview size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraProxy.release();
    }
}
