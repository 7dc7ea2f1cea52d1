/*
 * Holds push configuration values in final fields, built from a mutable SettingDraft. Callers fill
 * the draft's public fields and then pass it to the constructor, which reads each one through the
 * draft's static getters. The constructor substitutes defaults for empty text, a null key map or
 * environment and a non-positive timeout, while userID is taken as is. Changing any value means
 * filling a new draft and building a new PushSettings, as PushSDKImpl does on each switch.
 */
package com.tt.sdk.push.core.impl;

import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;

import java.util.EnumMap;

public final class PushSettings {

    /**
     * 用于构建PushSettings的参数
     */
    public final static class SettingDraft {

        /**
         * 获取PushSDK所需要的项目id
         */
        public static String getProjectID(SettingDraft draft) {
            // These static accessors take the draft as an argument and return the raw field; no
            // fallback is applied here.
            return draft.projectID;
        }

        /**
         * 获取appKeys
         */
        public static EnumMap getAppKeys(SettingDraft draft) {
            return draft.appKeys;
        }

        /**
         * 获取环境
         */
        public static TTPushSDKEnvironment getEnvironment(SettingDraft draft) {
            return draft.environment;
        }

        /**
         * 获取deviceID
         */
        public static String getDeviceID(SettingDraft draft) {
            return draft.deviceID;
        }

        /**
         * 获取userID
         */
        public static long getUserID(SettingDraft draft) { return draft.userID; }

        /**
         * 获取请求超时
         */
        public static int getRequestTimeout(SettingDraft draft) {
            return draft.requestTimeout;
        }

        /**
         * 获取接入应用的包名
         */
        public static String getBusinessAppPackageName(SettingDraft draft) {
            return draft.businessAppPackageName;
        }

        /**
         * 获取接入应用的版本号
         */
        public static String getBusinessAppVersion(SettingDraft draft) {
            return draft.businessAppVersion;
        }

        /**
         * 获取接入应用的类型
         */
        public static String getBusinessAppType(SettingDraft draft) {
            return draft.businessAppType;
        }

        /**
         * Unset fields keep the Java defaults, 0 for the numbers and null for the rest, until the
         * PushSettings constructor replaces them.
         */
        public long userID;
        public int requestTimeout;
        public String projectID;
        public String businessAppType;
        public String deviceID;
        public EnumMap<TTPushSDKEnvironment, String> appKeys;
        public String businessAppVersion;
        public TTPushSDKEnvironment environment;
        public String businessAppPackageName;
    }

    /**
     * Final fields, so an instance can be shared between PushSDKImpl and its fetcher without
     * either one altering the other's view.
     */
    public final EnumMap<TTPushSDKEnvironment, String> appKeys;
    public final String businessAppPackageName;
    public final String businessAppType;
    public final String businessAppVersion;
    public final String deviceID;
    public final TTPushSDKEnvironment environment;
    public final String projectID;
    public final int requestTimeout;
    public final long userID;

    /**
     * Uses the same fallbacks as TTPushSDKSetting: "" for text, DEFAULT_APP_KEYS,
     * DEFAULT_ENVIRONMENT, and DEFAULT_REQUEST_TIMEOUT (15) for the timeout.
     */
    public PushSettings(SettingDraft settingDraft) {
        this.projectID = TTSDKUtils.getTextWithCheckEmpty(SettingDraft.getProjectID(settingDraft), "");
        this.appKeys = TTSDKUtils.getValueWithCheckNull(SettingDraft.getAppKeys(settingDraft), TTPushSDKConstant.DEFAULT_APP_KEYS);
        this.environment = TTSDKUtils.getValueWithCheckNull(SettingDraft.getEnvironment(settingDraft), TTPushSDKConstant.DEFAULT_ENVIRONMENT);
        this.deviceID = TTSDKUtils.getTextWithCheckEmpty(SettingDraft.getDeviceID(settingDraft), "");
        // The only field copied without a check, so any long, including 0 from an unset draft, is
        // kept.
        this.userID = SettingDraft.getUserID(settingDraft);
        // Example: a draft timeout of 30 stays 30, while 0 or -5 is not positive and is replaced
        // by DEFAULT_REQUEST_TIMEOUT.
        this.requestTimeout = TTSDKUtils.getIntWithCheckPositive(SettingDraft.getRequestTimeout(settingDraft), TTPushSDKConstant.DEFAULT_REQUEST_TIMEOUT);
        this.businessAppPackageName = TTSDKUtils.getTextWithCheckEmpty(SettingDraft.getBusinessAppPackageName(settingDraft), "");
        this.businessAppVersion = TTSDKUtils.getTextWithCheckEmpty(SettingDraft.getBusinessAppVersion(settingDraft), "");
        this.businessAppType = TTSDKUtils.getTextWithCheckEmpty(SettingDraft.getBusinessAppType(settingDraft), "");
    }
}
