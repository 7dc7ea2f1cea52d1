/*
 * Turns a push-click Intent into a click report. It reads the "payload" string extra as JSON and
 * copies its tid, rid, cmt and cdata values into a TTPushSDKReportPushClickInfo, along with the
 * caller's business app type. It returns null when the extra is absent, empty or not valid JSON.
 */
package com.tt.sdk.push.core.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.tt.sdk.push.core.export.report.TTPushSDKReportPushClickInfo;

import org.json.JSONObject;

public final class PushClickParser {
    public static TTPushSDKReportPushClickInfo parseClickInfo(
            Intent intent,
            String businessAppType) {
        if (intent == null || !intent.hasExtra("payload")) {
            return null;
        }
        String payloadString = intent.getStringExtra("payload");
        if (TextUtils.isEmpty(payloadString)) {
            return null;
        }

        try {
            JSONObject payloadObject = new JSONObject(payloadString);
            // A key that is missing from the payload does not fail the parse; it falls back to ""
            // or 0, so a payload of {} still yields a report with empty IDs and message type 0.
            String taskID = payloadObject.optString("tid", "");
            String requestID = payloadObject.optString("rid", "");
            int customMsgType = payloadObject.optInt("cmt", 0);
            String customSubmitData = payloadObject.optString("cdata", "");

            return new TTPushSDKReportPushClickInfo.Builder()
                    .pushTaskID(taskID)
                    .pushRequestID(requestID)
                    .pushCustomMsgType(customMsgType)
                    .pushCustomSubmitData(customSubmitData)
                    .businessAppType(businessAppType)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }
}
