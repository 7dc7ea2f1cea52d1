/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): a session's
 * outcome. The stand-in detects no face, so it only makes failed ones; their message is not kept. */
package com.huawei.face.antispoofing.meta;

public class DetectResult {
    private final DetectErrorEnum detectError;

    private DetectResult(DetectErrorEnum detectError) {
        this.detectError = detectError;
    }

    public static DetectResult failed(DetectErrorEnum error) {
        return new DetectResult(error);
    }

    public static DetectResult failed(DetectErrorEnum error, String message) {
        return new DetectResult(error);
    }

    public boolean isDetected() {
        return detectError == null;
    }

    public DetectErrorEnum getDetectError() {
        return detectError;
    }
}
