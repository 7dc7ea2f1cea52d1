/*
 * Public push SDK entry point, backed by a PushSDKFacade that the constructor builds from a
 * PushSettings copy of the caller's TTPushSDKSetting. Payload extraction goes to the facade impl's
 * parsePayload. Click-info extraction goes to PushClickParser together with the business app type
 * from the impl's setting. Notification queries, the notification settings screen and start all
 * call the com.igexin PushManager singleton with the push client's context. switchDevice rebuilds
 * the settings with a new device ID, while switchUser goes to the facade.
 */
package com.tt.sdk.push.core.impl;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.tt.sdk.core.impl.TTSDK;
import com.tt.sdk.push.core.export.api.ITTPushSDK;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushClickInfo;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushSwitchInfo;

/**
 * 消息推送管理器
 */
public final class TTPushSDK extends TTSDK<TTPushSDKSetting, TTPushSDKDependInjector> implements
        ITTPushSDK {

    /**
     * Set once in the constructor; every call below goes through its impl.
     */
    private final PushSDKFacade mComponentProxy;

    @Override
    public String extractPayloadWhenActivityOnCreate(Intent intent) {
        // The onCreate and onNewIntent variants both pass the Intent to the same impl.parsePayload
        // call, so they return the same result for the same Intent.
        return mComponentProxy.impl.parsePayload(intent);
    }

    @Override
    public String extractPayloadWhenActivityOnNewIntent(Intent intent) {
        return mComponentProxy.impl.parsePayload(intent);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnCreate(Intent intent) {
        // Reads the business app type from the impl's setting at call time, not from the setting
        // given to the constructor.
        return PushClickParser.parseClickInfo(intent, mComponentProxy.impl.setting.businessAppType);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnNewIntent(Intent intent) {
        return PushClickParser.parseClickInfo(intent, mComponentProxy.impl.setting.businessAppType);
    }

    @Override
    public TTPushSDKReportPushSwitchInfo generateReportPushSwitchInfo() {
        PushSDKImpl pushImpl = mComponentProxy.impl;
        TTPushSDKReportPushSwitchInfo.Builder builder = new TTPushSDKReportPushSwitchInfo.Builder();
        GTPushClient pushClient = pushImpl.pushManager;
        // Combines a live query of the notification state through the PushManager singleton with
        // the fixed version literal and the configured business app type.
        return builder.isNotificationOpen(PushManager.getInstance().areNotificationsEnabled(pushClient.context))
                .pushSDKVersion("0.0.5.0")
                .appType(pushImpl.setting.businessAppType)
                .build();
    }

    @Override
    public boolean isAppNotificationEnable() {
        GTPushClient pushClient = mComponentProxy.impl.pushManager;
        return PushManager.getInstance().areNotificationsEnabled(pushClient.context);
    }

    @Override
    public void openAppNotificationSetting() {
        GTPushClient pushClient = mComponentProxy.impl.pushManager;
        PushManager.getInstance().openNotification(pushClient.context);
    }

    @Override
    public void start() {
        GTPushClient pushClient = mComponentProxy.impl.pushManager;
        // PushManager.initialize is called only here; constructing a TTPushSDK does not call it.
        PushManager.getInstance().initialize(pushClient.context);
    }

    @Override
    public boolean switchDevice(String deviceID) {
        // Always returns true. The replacement PushSettings is built from a fresh draft, so every
        // field except deviceID has to be copied from the old setting; a field added to
        // SettingDraft must also be copied here, or it is lost on each device switch.
        PushSDKImpl pushImpl = mComponentProxy.impl;
        PushSettings oldSetting = pushImpl.setting;
        // 复制当前配置，仅替换设备 ID
        PushSettings.SettingDraft draft = new PushSettings.SettingDraft();
        draft.projectID = oldSetting.projectID;
        draft.appKeys = oldSetting.appKeys;
        draft.environment = oldSetting.environment;
        draft.deviceID = deviceID;
        draft.userID = oldSetting.userID;
        draft.requestTimeout = oldSetting.requestTimeout;
        draft.businessAppPackageName = oldSetting.businessAppPackageName;
        draft.businessAppVersion = oldSetting.businessAppVersion;
        draft.businessAppType = oldSetting.businessAppType;
        pushImpl.updateSetting(new PushSettings(draft));
        pushImpl.logInfo("switchDevice-----deviceID = " + deviceID);
        return true;
    }

    @Override
    public boolean switchUser(long userID) {
        // User switches go through the facade itself rather than through its impl.
        return mComponentProxy.switchUser(userID);
    }

    public TTPushSDK(TTPushSDKSetting setting, TTPushSDKDependInjector dependInjector) {
        super(setting, dependInjector);
        // The public setting is converted to a PushSettings first; the facade receives only this
        // converted copy, while the original goes to the TTSDK base constructor.
        PushSettings generatedSetting = generateTTPushSDKManagerSetting(setting);
        mComponentProxy = new PushSDKFacade(generatedSetting, dependInjector);
    }

    /**
     * Copies each getter of the public setting into the matching SettingDraft field. switchDevice
     * copies the same nine fields, so the two lists must be kept in step.
     */
    private PushSettings generateTTPushSDKManagerSetting(TTPushSDKSetting srcSetting) {
        PushSettings.SettingDraft draft = new PushSettings.SettingDraft();
        draft.projectID = srcSetting.getProjectID();
        draft.appKeys = srcSetting.getAppKeys();
        draft.environment = srcSetting.getEnvironment();
        draft.deviceID = srcSetting.getDeviceID();
        draft.userID = srcSetting.getUserID();
        draft.requestTimeout = srcSetting.getRequestTimeout();
        draft.businessAppPackageName = srcSetting.getBusinessAppPackageName();
        draft.businessAppVersion = srcSetting.getBusinessAppVersion();
        draft.businessAppType = srcSetting.getBusinessAppType();

        return new PushSettings(draft);
    }
}
