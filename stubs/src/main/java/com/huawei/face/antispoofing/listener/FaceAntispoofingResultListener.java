/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): what a detection session reports. */
package com.huawei.face.antispoofing.listener;

import com.huawei.face.antispoofing.meta.DetectResult;
import com.huawei.face.antispoofing.meta.DetectTypeEnum;

public interface FaceAntispoofingResultListener {
    void onDetecting(int errorCode, String msg);

    void onDetectChange(DetectTypeEnum detectTypeEnum);

    void onDetectTimeOut();

    void onDetectLocalFinish(DetectResult result);

    void onDetectFinish(DetectResult result);
}
