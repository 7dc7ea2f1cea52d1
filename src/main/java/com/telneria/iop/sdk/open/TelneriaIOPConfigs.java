/*
 * Mutable bean holding the app key, secret, name and type that an app supplies. Every field starts
 * null. Each getter and setter passes values through unchanged, with no defaults or checks, so
 * empty or null values arrive exactly as given.
 */
package com.telneria.iop.sdk.open;

/**
 * The app's configs for TelneriaIOPSdk.startWith.
 */
public class TelneriaIOPConfigs {
    private String appKey;
    private String appSecret;
    private String appName;
    private String appType;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
