/*
 * Default values for the push SDK settings, including an app key map with one entry for each
 * listed environment.
 */
package com.tt.sdk.push.core.impl;

import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;

import java.util.EnumMap;

public final class TTPushSDKConstant {

    /**
     * Filled by an instance initializer in an anonymous EnumMap subclass. Referring to
     * DEFAULT_APP_KEY before its declaration still works because a static final String set from a
     * literal is a compile-time constant and is inlined.
     */
    public static final EnumMap<TTPushSDKEnvironment, String> DEFAULT_APP_KEYS = new EnumMap<TTPushSDKEnvironment, String>(TTPushSDKEnvironment.class) {
        {
            put(TTPushSDKEnvironment.RELEASE, TTPushSDKConstant.DEFAULT_APP_KEY);
            put(TTPushSDKEnvironment.STAGING, TTPushSDKConstant.DEFAULT_APP_KEY);
            put(TTPushSDKEnvironment.CLOUD_TEST, TTPushSDKConstant.DEFAULT_APP_KEY);
            put(TTPushSDKEnvironment.DEVELOP, TTPushSDKConstant.DEFAULT_APP_KEY);
        }
    };

    public static final String DEFAULT_APP_KEY = "";

    public static final TTPushSDKEnvironment DEFAULT_ENVIRONMENT = TTPushSDKEnvironment.RELEASE;

    public static final String DEFAULT_DEVICE_ID = "";

    public static final long DEFAULT_USER_ID = 0L;

    public static final String DEFAULT_PROJECT_ID = "";

    public static final int DEFAULT_REQUEST_TIMEOUT = 15;

    public static final String DEFAULT_BUSINESS_APP_PACKAGE_NAME = "";
    public static final String DEFAULT_BUSINESS_APP_VERSION = "";
    public static final String DEFAULT_BUSINESS_APP_TYPE = "";
}
