package com.example.flutter_face_plugin.huawei;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.example.flutter_face_plugin.utils.FaceDetectLog;

/**
 * The front camera: shows its preview on a surface and hands each preview frame (NV21) on.
 */
public class CameraProxy {
    private static final String TAG = CameraProxy.class.getSimpleName();
    private static final int PORTRAIT = 90;

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private Camera mCamera;

    /**
     * Opens the front camera on the holder's surface. A camera that cannot be opened (none, busy
     * or not permitted) leaves the preview empty.
     */
    void open(SurfaceHolder holder, final PreviewCallback callback) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
                mCamera.setDisplayOrientation(PORTRAIT);
                mCamera.setPreviewDisplay(holder);
                final Camera.Size size = mCamera.getParameters().getPreviewSize();
                mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        if (callback != null) {
                            callback.onPreviewFrame(data, size.width, size.height);
                        }
                    }
                });
                mCamera.startPreview();
            } catch (Exception e) {
                FaceDetectLog.d(TAG, "camera not opened: " + e);
                release();
            }
        }
    }

    void release() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
