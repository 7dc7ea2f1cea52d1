/*
 * Report payload for a push click. The Builder collects a task ID, request ID, custom message
 * type, custom submit data and business app type. build() hands the builder to the private
 * constructor, which writes each value once into a JSONObject under fixed keys. getReportEventName
 * returns a constant event name and getReportEventParams returns that same JSONObject. equals,
 * hashCode and toString all work from the JSON object's serialized text.
 */
package com.tt.sdk.push.core.export.report;

import com.tt.sdk.core.impl.TTSDKUtils;

import java.util.Objects;

import org.json.JSONObject;

// 用于上报 push 点击数据
public final class TTPushSDKReportPushClickInfo extends TTPushSDKReportInfo {

    private static final String REPORT_EVENT_NAME_PUSH_CLICK_INFO = "$push_click";

    private static final String REPORT_EVENT_PARAM_KEY_FULL_PUSH_TASK_ID = "$push_task_id";
    private static final String REPORT_EVENT_PARAM_KEY_FULL_PUSH_REQUEST_ID = "$push_request_id";
    private static final String REPORT_EVENT_PARAM_KEY_FULL_PUSH_CUSTOM_MSG_TYPE = "$push_custom_msg_type";
    private static final String REPORT_EVENT_PARAM_KEY_FULL_PUSH_CUSTOM_SUBMIT_DATA = "$push_custom_submit_data";
    private static final String REPORT_EVENT_PARAM_KEY_FULL_APP_TYPE = "$app_type";

    private static final String REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_TASK_ID = "";
    private static final String REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_REQUEST_ID = "";

    private static final int REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_CUSTOM_MSG_TYPE = 0;
    private static final String REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_CUSTOM_SUBMIT_DATA = "";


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

        TTPushSDKReportPushClickInfo reportPushClickInfo = (TTPushSDKReportPushClickInfo) o;
        // Compares the JSON text rather than the JSONObject itself, because org.json's JSONObject
        // does not override equals. The constructor always writes the same keys in the same order,
        // so two reports built from equal builder values produce equal text.
        return Objects.equals(String.valueOf(mReportEventParams), String.valueOf(reportPushClickInfo.mReportEventParams));
    }

    @Override
    public String getReportEventName() {
        return REPORT_EVENT_NAME_PUSH_CLICK_INFO;
    }

    @Override
    public JSONObject getReportEventParams() {
        return mReportEventParams;
    }

    @Override
    public int hashCode() {
        // Hashes the same serialized text that equals compares, so equal reports always get equal
        // hash codes.
        return Objects.hash(String.valueOf(mReportEventParams));
    }

    @Override
    public String toString() {
        return "TTPushSDKReportPushClickInfo {" +
                "  mReportEventName = " + REPORT_EVENT_NAME_PUSH_CLICK_INFO +
                "  mReportEventParams = " + mReportEventParams +
                "  }";
    }

    private TTPushSDKReportPushClickInfo(Builder builder) {
        super(builder);
        mReportEventParams = new JSONObject();
        // If any put throws, the catch keeps the keys already written and skips the rest, so the
        // object can hold fewer than five keys.
        try {
            // Each string field is paired with its default constant through
            // TTSDKUtils.getTextWithCheckEmpty before it is stored.
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_FULL_PUSH_TASK_ID, TTSDKUtils.getTextWithCheckEmpty(builder.mPushTaskID, REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_TASK_ID));
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_FULL_PUSH_REQUEST_ID, TTSDKUtils.getTextWithCheckEmpty(builder.mPushRequestID, REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_REQUEST_ID));
            // The int is stored as-is with no default substitution; if pushCustomMsgType is never
            // called, the builder field keeps Java's default of 0.
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_FULL_PUSH_CUSTOM_MSG_TYPE, builder.mPushCustomMsgType);
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_FULL_PUSH_CUSTOM_SUBMIT_DATA, TTSDKUtils.getTextWithCheckEmpty(builder.mPushCustomSubmitData, REPORT_EVENT_PARAM_VALUE_DEFAULT_PUSH_CUSTOM_SUBMIT_DATA));
            mReportEventParams.put(REPORT_EVENT_PARAM_KEY_FULL_APP_TYPE, TTSDKUtils.getTextWithCheckEmpty(builder.mBusinessAppType, REPORT_EVENT_PARAM_VALUE_DEFAULT_APP_TYPE));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Setters only record values and validate nothing. Each build() call creates a new report from
     * the builder's current fields, so one builder can produce several reports, with changes
     * between builds.
     */
    public static final class Builder extends TTPushSDKReportInfo.Builder<TTPushSDKReportPushClickInfo, Builder> {

        private String mPushTaskID;
        private String mPushRequestID;
        private int mPushCustomMsgType;
        private String mPushCustomSubmitData;
        private String mBusinessAppType;

        /**
         * Returns getSelf(), which is this here, so it behaves the same as the setters that return
         * this directly.
         */
        public Builder pushTaskID(String pushTaskID) {
            mPushTaskID = pushTaskID;
            return getSelf();
        }

        public Builder pushRequestID(String pushRequestID) {
            mPushRequestID = pushRequestID;
            return this;
        }

        public Builder pushCustomMsgType(int pushCustomMsgType) {
            mPushCustomMsgType = pushCustomMsgType;
            return this;
        }

        public Builder pushCustomSubmitData(String pushCustomSubmitData) {
            mPushCustomSubmitData = pushCustomSubmitData;
            return this;
        }

        public Builder businessAppType(String businessAppType) {
            mBusinessAppType = businessAppType;
            return getSelf();
        }

        @Override
        public TTPushSDKReportPushClickInfo build() {
            return new TTPushSDKReportPushClickInfo(this);
        }

        @Override
        public Builder getSelf() {
            return this;
        }
    }
}
