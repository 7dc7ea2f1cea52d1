/*
 * Implements the push SDK on top of the PushManager push library and a shared GTPushClient,
 * keeping a PushSettings snapshot that is replaced whenever the device or user changes. The
 * intent-reading methods pull the message payload or the click-report data out of an Activity's
 * intent. The notification methods query PushManager with the context held by GTPushClient.
 * switchDevice and switchUser build a fresh PushSettings through SettingDraft and install it with
 * updateSetting, which keeps setting and fetcher.config pointing at the same object. switchUser
 * then sends token requests through TokenFetcher, with this object as their network listener.
 */
package com.tt.sdk.push.core.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.network.TTSDKNetworkError;
import com.tt.sdk.core.export.injector.network.TTSDKNetworkMethod;
import com.tt.sdk.core.export.injector.network.listener.ITTSDKNetworkStringListener;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkStringRequest;
import com.tt.sdk.core.export.injector.network.response.TTSDKNetworkStringResponse;
import com.tt.sdk.push.core.export.api.ITTPushSDK;
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushClickInfo;
import com.tt.sdk.push.core.export.report.TTPushSDKReportPushSwitchInfo;
import com.tt.sdk.push.jsondata.PS_ProviderType;
import com.tt.sdk.push.jsondata.PS_RemoveTokenReq;

import java.util.EnumMap;

import org.json.JSONObject;

/**
 * Holds the current PushSettings, sends token requests through fetcher, and listens both to the
 * shared GTPushClient and to its own network requests.
 */
public final class PushSDKImpl implements ITTPushSDK, GTPushClient.PushCallback, ITTSDKNetworkStringListener {

    
    public PushSDKImpl(PushSettings setting, TTPushSDKDependInjector injector) {
        // Stores a copy, so later edits to the caller's appKeys map do not reach this instance,
        // and the fetcher built below receives this copy rather than the original.
        this.setting = copySettings(setting);
        this.logger = injector.getLogImpl();
        // Must come after the copy, because TokenFetcher is built from this.setting and
        // updateSetting later replaces its config in step with this field.
        fetcher = new TokenFetcher(this.setting, injector);
        pushManager = GTPushClient.getInstance();
        pushManager.setListener(this);
    }

    @Override
    public String extractPayloadWhenActivityOnCreate(Intent intent) {
        // Parses exactly as the onNewIntent variant does, so the launch path makes no difference
        // to the result.
        return parsePayload(intent);
    }

    @Override
    public String extractPayloadWhenActivityOnNewIntent(Intent intent) {
        return parsePayload(intent);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnCreate(Intent intent) {
        // Click info is tagged with businessAppType from the current settings.
        return PushClickParser.parseClickInfo(intent, setting.businessAppType);
    }

    @Override
    public TTPushSDKReportPushClickInfo extractReportPushClickInfoWhenActivityOnNewIntent(Intent intent) {
        return PushClickParser.parseClickInfo(intent, setting.businessAppType);
    }

    @Override
    public TTPushSDKReportPushSwitchInfo generateReportPushSwitchInfo() {
        // Notification state is read fresh on each call; pushManager here is the GTPushClient, not
        // the PushManager library.
        return new TTPushSDKReportPushSwitchInfo.Builder()
                .isNotificationOpen(PushManager.getInstance().areNotificationsEnabled(pushManager.context))
                .pushSDKVersion("0.0.5.0")
                .appType(setting.businessAppType)
                .build();
    }

    @Override
    public boolean isAppNotificationEnable() {
        return PushManager.getInstance().areNotificationsEnabled(pushManager.context);
    }

    @Override
    public void onRequestFinish(TTSDKNetworkError error, TTSDKNetworkStringResponse response) {
        // This is the completion callback for every request sent with this object as listener,
        // including both token requests in switchUser. It only logs the error, so a failed request
        // is neither retried nor reported here.
        logInfo("onRequestFinish-----error = " + error);
    }

    @Override
    public void openAppNotificationSetting() {
        PushManager.getInstance().openNotification(pushManager.context);
    }

    @Override
    public void start() {
        PushManager.getInstance().initialize(pushManager.context);
    }

    @Override
    public synchronized boolean switchDevice(String deviceID) {
        // Copies all nine fields of the current setting except deviceID. The new id is never
        // compared with the old one, so passing the same id still rebuilds and re-logs the
        // settings.
        PushSettings.SettingDraft draft = new PushSettings.SettingDraft();
        draft.projectID = setting.projectID;
        draft.appKeys = setting.appKeys;
        draft.environment = setting.environment;
        draft.deviceID = deviceID;
        draft.userID = setting.userID;
        draft.requestTimeout = setting.requestTimeout;
        draft.businessAppPackageName = setting.businessAppPackageName;
        draft.businessAppVersion = setting.businessAppVersion;
        draft.businessAppType = setting.businessAppType;
        // A null or empty deviceID goes through getTextWithCheckEmpty in the PushSettings
        // constructor, with "" as its fallback.
        updateSetting(new PushSettings(draft));

        logInfo("switchDevice-----deviceID = " + deviceID);

        // Returns true unconditionally; no token request is sent on a device switch.
        return true;
    }

    @Override
    public synchronized boolean switchUser(long userID) {
        PushSettings oldSetting = setting;
        long oldUserID = oldSetting.userID;

        // Example: with userID 42 stored, switchUser(42) returns false and changes nothing, while
        // switchUser(7) installs 7, then sends the remove request for 42 and the update request
        // for 7.
        if (userID == oldUserID) {
            return false;
        }

        PushSettings.SettingDraft draft = new PushSettings.SettingDraft();
        draft.projectID = oldSetting.projectID;
        draft.appKeys = oldSetting.appKeys;
        draft.environment = oldSetting.environment;
        draft.deviceID = oldSetting.deviceID;
        draft.userID = userID;
        draft.requestTimeout = oldSetting.requestTimeout;
        draft.businessAppPackageName = oldSetting.businessAppPackageName;
        draft.businessAppVersion = oldSetting.businessAppVersion;
        draft.businessAppType = oldSetting.businessAppType;
        // updateSetting runs before the requests, so fetcher.config already holds the new userID.
        // That is why the old id is passed explicitly to generateFetchData below.
        updateSetting(new PushSettings(draft));

        logInfo("switchUser-----userID = " + userID);

        // 移除旧用户绑定的token，旧用户为默认用户时跳过
        String token = deviceToken;
        // In this branch only a log line is written; the fetchUpdateToken call after the if/else
        // still runs.
        if (oldUserID == TTPushSDKConstant.DEFAULT_USER_ID) {
            fetcher.logInfo("fetchRemoveToken-----return by equal to DEFAULT_USER_ID, userID = " + oldUserID
                    + ", deviceToken = " + token);
        } else {
            // The current time in milliseconds serves as the request sequence number and also
            // appears in the log line below.
            long fetchSeq = System.currentTimeMillis();
            // requestTimeout is carried through the switch unchanged, so reading it from the new
            // config yields the old value. The same number is used for the connect, read and write
            // timeouts.
            int timeout = fetcher.config.requestTimeout;
            TTSDKNetworkStringRequest request = new TTSDKNetworkStringRequest.Builder()
                    .url(fetcher.getBaseUrl() + "/PushLogicXService/RemoveToken")
                    .method(TTSDKNetworkMethod.POST)
                    .headers(fetcher.buildHeaders())
                    .contentType("application/json; charset=utf-8")
                    .data(fetcher.generateFetchData(fetchSeq, oldUserID,
                            PS_RemoveTokenReq.convertToJSON(new PS_RemoveTokenReq.Builder()
                                    .device_token(token)
                                    .provider(PS_ProviderType.PS_ProviderType_GTPUSH_PROVIDER)
                                    .build())))
                    .connectTimeOut(timeout)
                    .readTimeOut(timeout)
                    .writeTimeOut(timeout)
                    .build();
            fetcher.logInfo("fetchRemoveToken-----, fetchSeq = " + fetchSeq + ", userID = " + oldUserID
                    + ", deviceToken = " + token);
            // Sent before fetchUpdateToken, so the remove request for the old user is handed to
            // the fetcher first.
            fetcher.sendRequest(request, this);
        }
        // Runs for both branches above and reads the deviceToken field again, rather than the
        // local token.
        fetcher.fetchUpdateToken(userID, deviceToken, this);

        return true;
    }

    public final String parsePayload(Intent intent) {
        String payload = null;

        // The "payload" extra is itself JSON text, and its own "payload" field is what gets
        // returned; a null intent or a missing extra gives null.
        if (intent != null && intent.hasExtra("payload")) {
            String payloadStr = intent.getStringExtra("payload");

            // An empty extra returns null before any parsing.
            if (TextUtils.isEmpty(payloadStr)) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(payloadStr);
                // optString falls back to "" when the key is absent, so {"payload":"abc"} gives
                // "abc" while {"other":1} gives "" rather than null.
                payload = jsonObject.optString("payload", "");
            } catch (Exception e) {
                // Malformed JSON is logged and swallowed, which leaves payload null.
                logInfo("extractPayloadFromIntent-----JSONObject Exception");
            }
        }

        return payload;
    }

    public final void logInfo(String message) {
        // Each log line carries the current setting, so messages written after a switch show the
        // new device or user.
        PushSdkLogger.log(logger, "TTPushSDKComponent", setting, message);
    }

    public final PushSettings copySettings(PushSettings setting) {
        // A null map falls back to the shared DEFAULT_APP_KEYS instance, while a non-null map is
        // copied into a new EnumMap.
        EnumMap<TTPushSDKEnvironment, String> appKeys = setting.appKeys == null
                ? TTPushSDKConstant.DEFAULT_APP_KEYS
                : new EnumMap<>(setting.appKeys);

        PushSettings.SettingDraft draft = new PushSettings.SettingDraft();
        draft.projectID = setting.projectID;
        draft.appKeys = appKeys;
        draft.environment = setting.environment;
        draft.deviceID = setting.deviceID;
        draft.userID = setting.userID;
        draft.requestTimeout = setting.requestTimeout;
        draft.businessAppPackageName = setting.businessAppPackageName;
        draft.businessAppVersion = setting.businessAppVersion;
        draft.businessAppType = setting.businessAppType;
        // The constructor reapplies its fallbacks, so the copy can differ from the input; for
        // example, a zero timeout becomes the default.
        return new PushSettings(draft);
    }

    public final void updateSetting(PushSettings setting) {
        // These two assignments must stay together, because switchUser reads fetcher.config for
        // its timeout and generateFetchData relies on it for the current user.
        this.setting = setting;
        fetcher.config = setting;
        PushSdkLogger.log(fetcher.log, "TTPushSDKFetcher", setting, "updateSetting");
        PushSdkLogger.log(logger, "TTPushSDKComponent", this.setting, "updateSetting");
    }

    /**
     * Replaced as a whole by updateSetting; anyone holding the old reference keeps seeing the old
     * values, because PushSettings fields are final.
     */
    public PushSettings setting;
    public final ITTSDKLog logger;

    /**
     * Device token that switchUser sends in its remove and update token requests.
     */
    public String deviceToken;
    public final TokenFetcher fetcher;
    /**
     * The shared GTPushClient singleton, whose context is passed to every PushManager call in this
     * class.
     */
    public final GTPushClient pushManager;
}
