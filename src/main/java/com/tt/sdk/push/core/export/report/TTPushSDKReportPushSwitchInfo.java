/*
 * Report payload for the notification switch. The Builder records whether notifications are open,
 * the push SDK version and the app type. The private constructor writes them once into a
 * JSONObject under fixed keys. The event name is a constant, and equals, hashCode and toString
 * work from the JSON object's serialized text, so two reports with equal values compare equal and
 * hash alike.
 */
package com.tt.sdk.push.core.export.report;

import com.tt.sdk.core.impl.TTSDKUtils;

import java.util.Objects;

import org.json.JSONObject;

// 用于上报通知开关数据
public final class TTPushSDKReportPushSwitchInfo extends TTPushSDKReportInfo {

    private static final String REPORT_EVENT_NAME_PUSH_SWITCH_INFO = "$push_event_user_switch_notification";

    private static final String REPORT_EVENT_PARAM_KEY_IS_NOTIFICATION_OPEN = "$is_notification_open";
    private static final String REPORT_EVENT_PARAM_KEY_PUSH_SDK_VERSION = "$push_sdk_version";
    private static final String REPORT_EVENT_PARAM_KEY_APP_TYPE = "$app_type";

    private static final String REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_SDK_VERSION = "";
    private static final String REPORT_EVENT_PARAM_VALUE_DEFAULT_APP_TYPE = "";

    private final JSONObject mReportEventParams;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TTPushSDKReportPushSwitchInfo reportPushSwitchInfo = (TTPushSDKReportPushSwitchInfo) o;
        // Text comparison stands in for JSONObject equality, which org.json does not provide by
        // value. Key order stays the same because the constructor always inserts the keys in one
        // sequence.
        return Objects.equals(String.valueOf(mReportEventParams), String.valueOf(reportPushSwitchInfo.mReportEventParams));
    }

    @Override
    public String getReportEventName() {
        return REPORT_EVENT_NAME_PUSH_SWITCH_INFO;
    }

    @Override
    public JSONObject getReportEventParams() {
        return mReportEventParams;
    }

    @Override
    public int hashCode() {
        return Objects.hash(String.valueOf(mReportEventParams));
    }

    @Override
    public String toString() {
        return "TTPushSDKReportPushSwitchInfo {" +
                "  mReportEventName = " + REPORT_EVENT_NAME_PUSH_SWITCH_INFO +
                "  mReportEventParams = " + mReportEventParams +
                "  }";
    }

    private TTPushSDKReportPushSwitchInfo(Builder builder) {
        super(builder);
        mReportEventParams = new JSONObject();
        try {
            // The boolean is stored directly; if isNotificationOpen is never called, the builder
            // field stays false and the report says notifications are closed.
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_IS_NOTIFICATION_OPEN, builder.mIsNotificationOpen);
            // Both strings pass through TTSDKUtils.getTextWithCheckEmpty with their default
            // constants. If any put throws, the catch keeps the keys already written and drops the
            // rest.
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_PUSH_SDK_VERSION, TTSDKUtils.getTextWithCheckEmpty(builder.mPushSDKVersion, REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_SDK_VERSION));
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_APP_TYPE, TTSDKUtils.getTextWithCheckEmpty(builder.mAppType, REPORT_EVENT_PARAM_VALUE_DEFAULT_APP_TYPE));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Each build() makes a new report from the builder's current fields, so the builder can be
     * reused or changed between builds without affecting reports already built.
     */
    public static final class Builder extends TTPushSDKReportInfo.Builder<TTPushSDKReportPushSwitchInfo, Builder> {

        private boolean mIsNotificationOpen;
        private String mPushSDKVersion;
        private String mAppType;

        public Builder isNotificationOpen(boolean isNotificationOpen) {
            mIsNotificationOpen = isNotificationOpen;
            return this;
        }

        public Builder pushSDKVersion(String pushSDKVersion) {
            mPushSDKVersion = pushSDKVersion;
            return this;
        }

        public Builder appType(String appType) {
            mAppType = appType;
            return this;
        }

        @Override
        public TTPushSDKReportPushSwitchInfo build() {
            return new TTPushSDKReportPushSwitchInfo(this);
        }

        @Override
        public Builder getSelf() {
            return this;
        }
    }
}
