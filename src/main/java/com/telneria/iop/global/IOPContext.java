/*
 * Process-wide holder of the SDK's configuration and status, reached through sharedInstance. Each
 * field is set on its own by a setter and read by other code, such as the event tracker. Every
 * field is volatile, so a write on one thread is visible to readers on other threads. A group of
 * related fields is not updated as one atomic step, though.
 */
package com.telneria.iop.global;

import com.telneria.iop.global.consts.IOPEnvironment;

/**
 * The SDK's shared state: the app's configs, the bound business id, the environment and the
 * initialized flag.
 */
public class IOPContext {
    /**
     * Created eagerly when the class loads, so sharedInstance never returns null and needs no
     * locking.
     */
    private static final IOPContext sInstance = new IOPContext();

    /**
     * The credential and identity fields start null and stay null until their setters run.
     */
    private volatile String appKey;
    private volatile String appSecret;
    private volatile String appName;
    private volatile String appType;
    private volatile String bizID;
    private volatile String bizIDType;
    private volatile String sdkVersion;
    /**
     * Defaults to prod, so any read of the environment before setEnv gets the production value.
     */
    private volatile IOPEnvironment env = IOPEnvironment.prod;
    /**
     * Starts false; within this class only setSdkInitialized changes it.
     */
    private volatile boolean sdkInitialized;

    public static IOPContext sharedInstance() {
        return sInstance;
    }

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

    public String getBizID() {
        return bizID;
    }

    public void setBizID(String bizID) {
        this.bizID = bizID;
    }

    public String getBizIDType() {
        return bizIDType;
    }

    public void setBizIDType(String bizIDType) {
        this.bizIDType = bizIDType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public IOPEnvironment getEnv() {
        return env;
    }

    public void setEnv(IOPEnvironment env) {
        this.env = env;
    }

    public boolean getSdkInitialized() {
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean sdkInitialized) {
        this.sdkInitialized = sdkInitialized;
    }
}
