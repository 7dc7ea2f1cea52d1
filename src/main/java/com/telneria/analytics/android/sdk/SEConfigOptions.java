package com.telneria.analytics.android.sdk;

/**
 * Options for SEAnalyticsAPI.startWithConfigOptions: the gateway URL, the app and api names, and
 * the gateway's access and secret keys.
 */
public class SEConfigOptions {
    private final SEConfigOptionsHelper helper = new SEConfigOptionsHelper();

    public SEConfigOptions(String serverUrl) {
        helper.mServerUrl = serverUrl;
    }

    public SEConfigOptions setAppName(String appName) {
        helper.mAppName = appName;
        return this;
    }

    public SEConfigOptions setApiName(String apiName) {
        helper.mApiName = apiName;
        return this;
    }

    public SEConfigOptions setAccessKey(String accessKey) {
        helper.mAccessKey = accessKey;
        return this;
    }

    public SEConfigOptions setSecretKey(String secretKey) {
        helper.mSecreteKey = secretKey;
        return this;
    }

    public SEConfigOptionsHelper getSeConfigOptions() {
        return helper;
    }
}
