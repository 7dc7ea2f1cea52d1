/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): the detector.
 * It has no face model, so it finds no face in any frame: a session reports its check, answers
 * each frame with "no face", and times out after TIMEOUT_MS. A restart runs the session again. */
package com.huawei.face.antispoofing.sdk;

import com.huawei.face.antispoofing.listener.FaceAntispoofingResultListener;
import com.huawei.face.antispoofing.meta.DetectTypeEnum;
import com.huawei.face.antispoofing.utils.ThreadUtils;

public class FaceAntispoofingSdk {
    public static final long TIMEOUT_MS = 10000;
    public static final int NO_FACE = 1;
    private static final FaceAntispoofingSdk INSTANCE = new FaceAntispoofingSdk();
    private FaceAntispoofingResultListener listener;
    private int session;

    public static FaceAntispoofingSdk getInstance() {
        return INSTANCE;
    }

    /** Nothing to load here, so initialisation never fails. */
    public boolean isInitializedSucceed() {
        return true;
    }

    public synchronized void startNewSession(FaceAntispoofingResultListener listener) {
        this.listener = listener;
        runSession();
    }

    public synchronized void restartSession() {
        runSession();
    }

    public synchronized void stopSession() {
        listener = null;
        session++;
    }

    public synchronized void onDetect(byte[] data, int width, int height) {
        if (listener != null) {
            listener.onDetecting(NO_FACE, "No face found");
        }
    }

    private void runSession() {
        final int current = ++session;
        final FaceAntispoofingResultListener l = listener;
        ThreadUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(current)) {
                    l.onDetectChange(DetectTypeEnum.FACE);
                }
            }
        });
        ThreadUtils.getInstance().runOnUiPostDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(current)) {
                    l.onDetectTimeOut();
                }
            }
        }, TIMEOUT_MS);
    }

    private synchronized boolean isCurrent(int id) {
        return id == session && listener != null;
    }
}
