/*
 * Exposes the push SDK interface by forwarding each call, unchanged, to the single PushSDKImpl
 * created in the constructor and held in impl. None of these methods adds logic, so return values,
 * null handling and locking all come from PushSDKImpl. For example, switchUser returns whatever
 * impl.switchUser decides, including false when the user id is unchanged.
 */
package com.tt.sdk.push.core.impl;

import android.content.Intent;

import com.tt.sdk.push.core.export.api.ITTPushSDK;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushClickInfo;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushSwitchInfo;

public final class PushSDKFacade implements ITTPushSDK {
    /**
     * Public and final, so callers can reach PushSDKImpl members such as setting or fetcher
     * directly without passing through this facade.
     */
    public final PushSDKImpl impl;

    /**
     * Each facade creates its own PushSDKImpl, which registers itself as the listener of the
     * shared GTPushClient.
     */
    public PushSDKFacade(PushSettings pushSettings, TTPushSDKDependInjector injector) {
        this.impl = new PushSDKImpl(pushSettings, injector);
    }

    @Override
    public String extractPayloadWhenActivityOnCreate(Intent intent) {
        return impl.extractPayloadWhenActivityOnCreate(intent);
    }

    @Override
    public String extractPayloadWhenActivityOnNewIntent(Intent intent) {
        return impl.extractPayloadWhenActivityOnNewIntent(intent);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnCreate(Intent intent) {
        return impl.extractReportPushClickInfoWhenActivityOnCreate(intent);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnNewIntent(Intent intent) {
        return impl.extractReportPushClickInfoWhenActivityOnNewIntent(intent);
    }

    @Override
    public TTPushSDKReportPushSwitchInfo generateReportPushSwitchInfo() {
        return impl.generateReportPushSwitchInfo();
    }

    @Override
    public boolean isAppNotificationEnable() {
        return impl.isAppNotificationEnable();
    }

    @Override
    public void openAppNotificationSetting() {
        impl.openAppNotificationSetting();
    }

    @Override
    public void start() {
        // Only initializes the underlying push service, using the shared client's context.
        impl.start();
    }

    @Override
    public boolean switchDevice(String deviceID) {
        // PushSDKImpl returns true unconditionally here.
        return impl.switchDevice(deviceID);
    }

    @Override
    public boolean switchUser(long userID) {
        return impl.switchUser(userID);
    }
}
