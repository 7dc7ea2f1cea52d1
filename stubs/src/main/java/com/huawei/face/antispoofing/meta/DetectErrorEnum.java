/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): why a detection failed. */
package com.huawei.face.antispoofing.meta;

public enum DetectErrorEnum {
    VerifyErrorCancel,
    VerifyErrorSDKInitError
}
