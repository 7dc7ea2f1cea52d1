package com.tt.sdk.push.core.export.api;

import android.content.Intent;

import com.tt.sdk.push.core.export.report.TTPushSDKReportPushClickInfo;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushSwitchInfo;

/**
 * <p>ITTPushSDKData 数据相关的接口
 *
 */
public interface ITTPushSDKData {

    /**
     * <p>根据 Activity onCreate 时的 intent 生成上报用的推送点击事件信息
     * @param intent
     * @return 推送点击事件信息
     */
    TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnCreate(Intent intent);

    /**
     * <p>根据 Activity onNewIntent 时的 intent 生成上报用的推送点击事件信息
     * @param intent
     * @return 推送点击事件信息
     */
    TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnNewIntent(Intent intent);

    /**
     * <p>根据 Activity onCreate 时的 intent 获取 payload
     * @param intent
     * @return payload 的值
     */
    String extractPayloadWhenActivityOnCreate(Intent intent);

    /**
     * <p>根据 Activity onNewIntent 时的 intent 获取 payload
     * @param intent
     * @return payload 的值
     */
    String extractPayloadWhenActivityOnNewIntent(Intent intent);

    /**
     * <p>生成上报用的推送开关信息
     * @return SDK 层推送开关信息
     */
    TTPushSDKReportPushSwitchInfo generateReportPushSwitchInfo();

}
