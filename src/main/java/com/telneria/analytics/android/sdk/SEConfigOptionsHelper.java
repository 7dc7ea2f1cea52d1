package com.telneria.analytics.android.sdk;

import com.telneria.analytics.android.sdk.util.NetworkUtils;

import org.json.JSONObject;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's settings, filled through SEConfigOptions.
 */
public class SEConfigOptionsHelper {
    String mServerUrl;
    String mAppName;
    String mApiName;
    String mAccessKey;
    String mSecreteKey;
    String gatewayVersion = "v1";
    SSLSocketFactory mSSLSocketFactory;
    JSONObject dynamicSuperProperties = new JSONObject();
    boolean mLogEnabled;
    boolean mTrackAppCrash;
    /** Batched events are sent this many ms after the first one is stored. */
    int mFlushInterval = 15 * 1000;
    /** More stored events than this are sent at once. */
    int mFlushBulkSize = 100;
    /** Events sent per request. */
    int mSendDataSize = 50;
    int mNetworkTypePolicy = NetworkUtils.TYPE_ALL;

    public String getmAppName() {
        return mAppName;
    }

    public String getmApiName() {
        return mApiName;
    }

    public SEConfigOptionsHelper enableLog(boolean enableLog) {
        mLogEnabled = enableLog;
        return this;
    }

    /** Crashes are tracked as "$AppCrashed" before the app goes down. */
    public SEConfigOptionsHelper enableTrackAppCrash() {
        mTrackAppCrash = true;
        return this;
    }
}
