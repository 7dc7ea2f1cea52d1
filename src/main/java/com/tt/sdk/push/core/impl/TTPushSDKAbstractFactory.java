/*
 * Keeps one TTPushSDK per project ID. create returns null when the setting or injector is null or
 * the project ID is empty. Otherwise it looks up an identifier built from the project ID and
 * creates and stores a new instance only when none is cached.
 */
package com.tt.sdk.push.core.impl;

import android.text.TextUtils;

import com.tt.sdk.core.impl.TTSDKFactory;

public abstract class TTPushSDKAbstractFactory extends TTSDKFactory<TTPushSDKSetting, TTPushSDKDependInjector, TTPushSDKIdentifier, TTPushSDK> {

    @Override
    public TTPushSDK create(TTPushSDKSetting setting, TTPushSDKDependInjector dependInjector) {
        if (setting == null) {
            return null;
        }

        if (dependInjector == null) {
            return null;
        }

        String projectID = setting.getProjectID();
        if (TextUtils.isEmpty(projectID)) {
            return null;
        }

        TTPushSDKIdentifier sdkIdentifier = new TTPushSDKIdentifier.Builder()
                .projectID(projectID)
                .build();

        // A cached instance is returned as-is, so the setting and injector passed on a later call
        // with the same project ID are ignored.
        TTPushSDK ttPushSDK = get(sdkIdentifier);
        if (ttPushSDK != null) {
            return ttPushSDK;
        }

        ttPushSDK = new TTPushSDK(setting, dependInjector);
        put(sdkIdentifier, ttPushSDK);

        return ttPushSDK;
    }
}
