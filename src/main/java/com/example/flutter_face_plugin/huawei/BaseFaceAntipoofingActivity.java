package com.example.flutter_face_plugin.huawei;

import android.app.Activity;

import com.example.flutter_face_plugin.utils.FaceDetectLog;
import com.huawei.face.antispoofing.meta.DetectResult;

/**
 * Base of the detection screen: a cancel is the subclass's to handle, and a finished detection
 * closes the screen.
 */
public abstract class BaseFaceAntipoofingActivity extends Activity {
    private static final String TAG = BaseFaceAntipoofingActivity.class.getSimpleName();

    protected abstract void onCancelClicked();

    protected void onFinish(DetectResult result) {
        FaceDetectLog.d(TAG, "onFinish " + result.getDetectError());
        finish();
    }
}
