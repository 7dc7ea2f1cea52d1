/*
 * Describes the push configuration an app supplies, built through the nested Builder on top of the
 * base TTSDKSetting and its builder. The Builder setters only record raw values and hand back the
 * same builder for chaining. build() passes the builder to the private constructor, which first
 * lets the base class read its own settings and then copies each push field. While copying, it
 * substitutes fallbacks for empty text, a null map or environment and a non-positive timeout. The
 * built object exposes only final fields through getters, and PushSettings applies the same
 * fallbacks to the same fields.
 */
package com.tt.sdk.push.core.impl;

import com.tt.sdk.core.impl.TTSDKSetting;
import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;

import java.util.EnumMap;

public final class TTPushSDKSetting extends TTSDKSetting {

    /**
     * 获取应用给PushSDK提供的appKeys
     *
     * @return appKeys
     */
    public EnumMap<TTPushSDKEnvironment, String> getAppKeys() {
        // Returns the stored map reference itself, so a caller editing the returned map edits the
        // map held by this setting.
        return mAppKeys;
    }

    /**
     * 获取接入PushSDK的业务的包名
     *
     * @return businessAppPackageName
     */
    public String getBusinessAppPackageName() {
        return mBusinessAppPackageName;
    }

    /**
     * 获取接入PushSDK的业务的类型
     *
     * @return businessAppType
     */
    public String getBusinessAppType() {
        return mBusinessAppType;
    }

    /**
     * 获取接入PushSDK的业务的版本号
     *
     * @return businessAppVersion
     */
    public String getBusinessAppVersion() {
        return mBusinessAppVersion;
    }

    /**
     * 获取deviceID
     *
     * @return deviceID
     */
    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * 获取PushSDK的环境
     *
     * @return environment
     */
    public TTPushSDKEnvironment getEnvironment() {
        return mEnvironment;
    }

    /**
     * 获取项目id
     *
     * @return projectID
     */
    public String getProjectID() {
        return mProjectID;
    }

    /**
     * 获取PushSDK的请求服务端的超时时间
     *
     * @return requestTimeout
     */
    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    /**
     * 获取用户id
     *
     * @return userID
     */
    public long getUserID() {
        // Returns the builder's value unchanged, which is 0 when userID was never set.
        return mUserID;
    }

    private TTPushSDKSetting(Builder builder) {
        // The base class is initialized first from the same builder, so the base settings exist
        // before any push field is assigned.
        super(builder);

        // Each text field falls back to "" when the builder value is empty or unset, so the
        // getters never hand back that raw input.
        mProjectID = TTSDKUtils.getTextWithCheckEmpty(builder.mProjectID, "");
        mAppKeys = TTSDKUtils.getValueWithCheckNull(builder.mAppKeys, TTPushSDKConstant.DEFAULT_APP_KEYS);
        mEnvironment = TTSDKUtils.getValueWithCheckNull(builder.mEnvironment, TTPushSDKConstant.DEFAULT_ENVIRONMENT);
        mDeviceID = TTSDKUtils.getTextWithCheckEmpty(builder.mDeviceID, "");
        // userID is the only field taken without any check.
        mUserID = builder.mUserID;
        // An unset timeout is 0, which is not positive, so DEFAULT_REQUEST_TIMEOUT (15) is the
        // fallback given here.
        mRequestTimeout = TTSDKUtils.getIntWithCheckPositive(builder.mRequestTimeout, TTPushSDKConstant.DEFAULT_REQUEST_TIMEOUT);
        mBusinessAppPackageName = TTSDKUtils.getTextWithCheckEmpty(builder.mBusinessAppPackageName, "");
        mBusinessAppVersion = TTSDKUtils.getTextWithCheckEmpty(builder.mBusinessAppVersion, "");
        mBusinessAppType = TTSDKUtils.getTextWithCheckEmpty(builder.mBusinessAppType, "");
    }

    /**
     * Assigned once in the constructor; the class offers no setters.
     */
    private final EnumMap<TTPushSDKEnvironment, String> mAppKeys;
    private final String mBusinessAppPackageName;
    private final String mBusinessAppType;
    private final String mBusinessAppVersion;
    private final String mDeviceID;
    private final TTPushSDKEnvironment mEnvironment;
    private final String mProjectID;
    private final int mRequestTimeout;
    private final long mUserID;

    /**
     * Builder实现，用于方便地配置TTPushSDKSetting
     */
    public final static class Builder extends TTSDKSetting.Builder<TTPushSDKSetting, Builder> {

        /**
         * 设置PushSDK所需要的项目id
         *
         * @param projectID
         * @return
         */
        public Builder projectID(String projectID) {
            // Setters store values unchecked, and defaults are applied only when build() runs the
            // constructor.
            mProjectID = projectID;

            // Every setter returns getSelf(), so calls chain in any order, as in new
            // Builder().projectID("p").userID(7).build().
            return getSelf();
        }

        /**
         * 设置appKeys
         *
         * @param appKeys
         * @return
         */
        public Builder appKeys(EnumMap<TTPushSDKEnvironment, String> appKeys) {
            // Keeps the caller's map reference; a null here is replaced by DEFAULT_APP_KEYS at
            // build time.
            this.mAppKeys = appKeys;

            return getSelf();
        }

        /**
         * 设置环境
         *
         * @param environment
         * @return
         */
        public Builder environment(TTPushSDKEnvironment environment) {
            this.mEnvironment = environment;

            return getSelf();
        }

        /**
         * 设置deviceID
         *
         * @param deviceID
         * @return
         */
        public Builder deviceID(String deviceID) {
            this.mDeviceID = deviceID;

            return getSelf();
        }

        /**
         * 设置userID
         *
         * @param userID
         * @return
         */
        public Builder userID(long userID) {
            // No default applies to userID, so leaving it unset builds a setting with userID 0.
            this.mUserID = userID;

            return getSelf();
        }

        /**
         * 设置请求超时
         *
         * @param requestTimeout
         * @return
         */
        public Builder requestTimeout(int requestTimeout) {
            // Zero or negative values are accepted here and swapped for the default at build time.
            this.mRequestTimeout = requestTimeout;

            return getSelf();
        }

        /**
         * 设置接入应用的包名
         *
         * @param businessAppPackageName
         * @return
         */
        public Builder businessAppPackageName(String businessAppPackageName) {
            this.mBusinessAppPackageName = businessAppPackageName;

            return getSelf();
        }

        /**
         * 设置接入应用的版本号
         *
         * @param businessAppVersion
         * @return
         */
        public Builder businessAppVersion(String businessAppVersion) {
            this.mBusinessAppVersion = businessAppVersion;

            return getSelf();
        }

        /**
         * 设置接入应用的类型
         *
         * @param businessAppType
         * @return
         */
        public Builder businessAppType(String businessAppType) {
            this.mBusinessAppType = businessAppType;

            return getSelf();
        }


        @Override
        public Builder getSelf() {
            // Returns the same instance, which is what each setter in this builder hands back.
            return this;
        }

        @Override
        public TTPushSDKSetting build() {
            // Each call creates a new TTPushSDKSetting from the builder's current values, so one
            // builder can produce several settings, each reflecting the changes made between
            // calls.
            return new TTPushSDKSetting(this);
        }

        /**
         * These hold raw values until build(); unset fields stay null or 0, and all except mUserID
         * are replaced by defaults in the constructor.
         */
        private String mProjectID;
        private EnumMap<TTPushSDKEnvironment, String> mAppKeys;
        private TTPushSDKEnvironment mEnvironment;
        private String mDeviceID;
        private long mUserID;
        private int mRequestTimeout;
        private String mBusinessAppPackageName;
        private String mBusinessAppVersion;
        private String mBusinessAppType;
    }
}
