/*
 * Receives push callbacks from com.igexin's GTIntentService and passes them to the PushSDKImpl
 * registered as the listener on the GTPushClient holder singleton. Every callback reads that
 * listener and does nothing when it is null, so events that arrive before a listener is set are
 * dropped. Every callback except onReceiveClientId only logs the event. onReceiveClientId stores
 * the client ID as the device token and asks the impl's fetcher to send it along with the current
 * user ID.
 */
package com.tt.sdk.push.core.impl;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public final class TTPushSDKGTPushIntentService extends GTIntentService {

    /**
     * Public and without arguments because Android creates services through their no-argument
     * constructor.
     */
    public TTPushSDKGTPushIntentService() {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
        // The cast assumes the registered listener is a PushSDKImpl; any other PushCallback
        // implementation would throw ClassCastException here and in every callback below.
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onNotificationMessageArrived-----notificationMessage = " + notificationMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationMessage) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onNotificationMessageClicked-----notificationMessage = " + notificationMessage);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientID) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            PushSDKImpl pushSdkImpl = (PushSDKImpl) pushCallback;
            // The log line below reads deviceToken back, so it shows the client ID stored here.
            pushSdkImpl.deviceToken = clientID;
            long userID = pushSdkImpl.setting.userID;
            // The user ID is taken from the impl's setting at the moment the client ID arrives,
            // and the impl itself is passed as the third argument.
            pushSdkImpl.fetcher.fetchUpdateToken(userID, clientID, pushSdkImpl);
            pushSdkImpl.logInfo("onReceiveClientId-----, clientID = " + pushSdkImpl.deviceToken + ", userID = " + userID);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onReceiveCommandResult-----cmdMessage = " + cmdMessage);
        }
    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onReceiveDeviceToken-----deviceToken = " + deviceToken);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onReceiveMessageData-----transmitMessage = " + transmitMessage);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onReceiveOnlineState-----isOnline = " + online);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        GTPushClient.PushCallback pushCallback = GTPushClient.Holder.INSTANCE.listener;
        if (pushCallback != null) {
            ((PushSDKImpl) pushCallback).logInfo("onReceiveServicePid-----pID = " + pid);
        }
    }
}
