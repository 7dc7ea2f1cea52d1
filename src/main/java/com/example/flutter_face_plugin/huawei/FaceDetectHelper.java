/*
 * Process-wide singleton through which the caller hands a result listener to the detection
 * activity and which records whether one is running. getInstance creates it lazily under the class
 * lock. The activity reads and clears detectListener directly and uses isStarted to refuse a
 * second launch.
 */
package com.example.flutter_face_plugin.huawei;

import com.huawei.face.antispoofing.meta.DetectResult;

public class FaceDetectHelper {
    private static FaceDetectHelper instance;

    private FaceDetectHelper() {
    }

    public static synchronized FaceDetectHelper getInstance() {
        if (instance == null) {
            instance = new FaceDetectHelper();
        }
        return instance;
    }

    private boolean isStarted = false;

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public boolean isStopSessionEnable() {
        return isStopSessionEnable;
    }

    public void setStopSessionEnable(boolean isStopSessionEnable) {
        this.isStopSessionEnable = isStopSessionEnable;
    }

    private boolean isStopSessionEnable = true;

    public interface OnFaceDetectListener{
        void onDetectResult(DetectResult result);
    }

    /**
     * Package-private so the activity can set it to null in onDestroy after a session.
     */
    OnFaceDetectListener detectListener;

    public void setDetectListener(OnFaceDetectListener listener) {
        detectListener = null;
        this.detectListener = listener;
    }

    public OnFaceDetectListener getDetectListener() {
        return detectListener;
    }
}
