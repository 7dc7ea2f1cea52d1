/*
 * Connects a Flutter method channel to the IMSDK singleton in both directions. Calls from Dart
 * arrive in onMethodCall, which picks a branch by method name, unpacks the arguments through
 * ConvertUtils, and then either answers at once or passes the Result on to IMSDK as a callback
 * that later sends back a result map. During init the plugin passes itself into IMSDK as listener.
 * Connect-status, push-message and login events then come back here, are turned into maps, and are
 * posted to Dart through invokeMethod. onAttachedToEngine must run before any call, because it
 * sets the context and channel that init and invokeMethod use.
 */
package com.dorratro.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.config.IMConfig;
import com.dorratro.imlib.listener.IMConnectStatusListener;
import com.dorratro.imlib.listener.IMLoginStatusListener;
import com.dorratro.imlib.listener.IMPushMessageListener;
import com.dorratro.imlib.util.ConvertUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

public class FlutterImPlugin implements FlutterPlugin, MethodCallHandler, IMConnectStatusListener, IMPushMessageListener, IMLoginStatusListener {

    private final String TAG = "FlutterImPlugin";

    private final String INIT_METHOD_NAME = "init";
    private final String SEND_MSG_METHOD_NAME = "sendMessage";
    private final String TRIGGER_RECONNECT_METHOD_NAME = "triggerReconnect";
    private final String GET_CONNECT_STATUS_METHOD_NAME = "getConnectStatus";
    private final String GET_RECONNECTED_COUNT_METHOD_NAME = "getReconnectedCount";
    private final String DESTROY_METHOD_NAME = "onDestroy";
    /**
     * Bound to the looper of the thread that builds the plugin. invokeMethod posts every SDK event
     * here, so each channel call runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private MethodChannel channel;
    private Context appContext;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        appContext = flutterPluginBinding.getApplicationContext();
        // This channel name must match the one used on the Dart side, or no calls reach this
        // handler.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.dorratro.imlib/flutter_im_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // The constant goes first in equals, so a null call.method does not throw and ends in
        // notImplemented.
        if (INIT_METHOD_NAME.equals(call.method)) {
            //noinspection ConstantConditions
            Map<String, Object> imConfigMap = call.argument("imConfig");
            //noinspection ConstantConditions
            Map<String, Object> loginParams = call.argument("loginParams");

            // The Result is not answered here. It travels through init and is completed only when
            // IMSDK calls back.
            IMConfig imConfig = ConvertUtils.mapToIMConfig(imConfigMap);

            init(imConfig, loginParams, result);

        } else if (SEND_MSG_METHOD_NAME.equals(call.method)) {

            // Numbers go through ConvertUtils because the standard codec sends a Dart int as an
            // Integer or a Long, depending on its size.
            int cmdId = ConvertUtils.numberToIntValue(call.argument("cmdId"));

            //noinspection ConstantConditions
            Map<String, Object> msgParams = call.argument("msgParams");

            long sendTimeoutMs = ConvertUtils.numberToLongValue(call.argument("sendTimeoutMs"));

            boolean isNeedServerResp = ConvertUtils.toBoolValue(call.argument("isNeedServerResp"));

            sendMessage(cmdId, msgParams, sendTimeoutMs, isNeedServerResp, result);

        } else if (TRIGGER_RECONNECT_METHOD_NAME.equals(call.method)) {

            IMSDK.getInstance().triggerReconnect();
            // Answers true as soon as triggerReconnect returns. It carries no connection outcome.
            result.success(true);

        } else if (GET_CONNECT_STATUS_METHOD_NAME.equals(call.method)) {

            IMConnectStatus connectStatus = IMSDK.getInstance().getIMConnectStatus();
            result.success(ConvertUtils.connectStatusToMap(connectStatus));

        } else if (GET_RECONNECTED_COUNT_METHOD_NAME.equals(call.method)) {

            result.success(IMSDK.getInstance().getReconnectedCount());

        } else if (DESTROY_METHOD_NAME.equals(call.method)) {

            IMSDK.getInstance().onDestroy(true);
            result.success(true);

        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    private void init(IMConfig imConfig, Map<String, Object> loginParams, Result result) {
        // The Dart future finishes only when IMSDK invokes this lambda with its init bean. Passing
        // this three times gives IMSDK the three listener roles this class implements.
        IMSDK.getInstance().init(appContext, imConfig, loginParams, null, this, this, this, bean -> result.success(bean.getInitResultMap()));
    }

    private void sendMessage(int cmdId, Map<String, Object> msgParams, long sendTimeoutMs, boolean isNeedServerResp, Result result) {

        // Same pattern as init: the reply is the bean's send result map, delivered whenever IMSDK
        // calls back.
        IMSDK.getInstance().sendMessage(cmdId, msgParams, sendTimeoutMs, isNeedServerResp, bean -> result.success(bean.getSendMsgResultMap()));
    }

    @Override
    public void onLoginFail(int respCmdId, String response) {
        // Sends the login response command id and the raw response text.
        Map<String, Object> params = new HashMap<>(2);
        params.put("loginRespId", respCmdId);
        params.put("respJson", response);

        invokeMethod("onLoginFail", params);
    }

    @Override
    public void onLoginSuccess() {
        // Sends an empty map rather than null, so Dart always receives a map argument.
        Map<String, Object> params = new HashMap<>(1);
        invokeMethod("onLoginSuccess", params);
    }

    @Override
    public void onReconnected(int reconnectedCount) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("reconnectedCount", reconnectedCount);

        invokeMethod("onReconnected", params);
    }

    @Override
    public void onConnectStatusChange(IMConnectStatus imConnectStatus) {
        // Uses the same conversion as getConnectStatus, so pushed and polled states have one
        // shape.
        invokeMethod("onConnectStatusChange", ConvertUtils.connectStatusToMap(imConnectStatus));
    }

    @Override
    public void onReceivedMessage(int cmdId, String response) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("cmdId", cmdId);
        params.put("messageJson", response);

        invokeMethod("onReceivedMessage", params);
    }

    private void invokeMethod(String method, Object value) {
        // Posts instead of calling directly because SDK callbacks may arrive on other threads, and
        // Flutter expects channel calls on the platform thread.
        handler.post(() -> {
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            MethodChannel channel = this.channel;
            if (channel != null) {
                channel.invokeMethod(method, value);
            }
        });
    }
}
