/*
 * Writes one info-level log line that prefixes the message with the push settings context
 * (environment, project ID, device ID and user ID). It does nothing when the logger, the tag or
 * the settings is missing.
 */
package com.tt.sdk.push.core.impl;

import android.text.TextUtils;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;

public final class PushSdkLogger {
    public static void log(ITTSDKLog log, String tag, PushSettings config, String msg) {
        if (log == null
                || TextUtils.isEmpty(tag)
                || config == null) {
            return;
        }
        // Each text field goes through getTextWithCheckEmpty with a placeholder such as
        // EmptyProjectID. userID is appended as a raw number. The context block is separated from
        // the message by "-----".
        String information = "[environment = "
                + TTSDKUtils.getTextWithCheckEmpty(
                TTPushSDKEnvironment.toStorageName(config.environment), "EmptyEnvironment")
                + ", projectID = "
                + TTSDKUtils.getTextWithCheckEmpty(config.projectID, "EmptyProjectID")
                + ", deviceID = "
                + TTSDKUtils.getTextWithCheckEmpty(config.deviceID, "EmptyDeviceID")
                + ", userID = " + config.userID
                + "]"
                + "-----"
                + TTSDKUtils.getTextWithCheckEmpty(msg, "EmptyContent");
        log.i(tag, information);
    }
}
