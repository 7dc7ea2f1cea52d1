/*
 * Serves two calls on its channel: getDeviceId answers at once from TdkUtil, and getOaid asks
 * MsaHelper for the OAID and replies with a map. Each getOaid races the helper's callback against
 * a five-second timeout on a Handler bound to the calling thread. callbackOaid funnels both
 * outcomes into a post on that Handler, where removal from pendingOaidResults decides which one
 * replies.
 */
package com.qw.flutter.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rennonix.gamesdk.util.TdkUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlutterOaidPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterOaidPlugin";
    private final String GET_DEVICE_ID_METHOD = "getDeviceId";
    private final String GET_OAID_METHOD = "getOaid";
    private Context appContext;
    private MethodChannel channel;
    /**
     * Results of getOaid calls not yet answered. Whichever comes first, the SDK result or the
     * timeout, removes its Result and replies; anything later is ignored, so each Result is
     * answered only once.
     */
    private final Set<MethodChannel.Result> pendingOaidResults = new HashSet<>();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        appContext = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.qw.flutter.plugins/oaid");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (GET_OAID_METHOD.equals(call.method)) {
            pendingOaidResults.add(result);
            // Bound to the thread that received the call. SDK results that arrive on a worker
            // thread are re-posted here, so pendingOaidResults is only read and written on one thread.
            final Handler handler = new Handler(Looper.myLooper());
            // Used only to log how long the SDK took to answer.
            final long startTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "获取OAID超时");
                    // A timeout replies with a null oaid and "OAID_TIMEOUT" unless the SDK result
                    // got there first.
                    callbackOaid(handler, null, "OAID_TIMEOUT", result);
                }
            }, 5000);
            MsaHelper.getOaid(appContext, new MsaHelper.AppIdsUpdater() {
                @Override
                public void onResult(String oaid, String errorCode) {
                    Log.i(TAG, "回调OAID耗时：" + (System.currentTimeMillis() - startTime) + "ms");
                    Log.i(TAG, "获取OAID：" + oaid);
                    callbackOaid(handler, oaid, errorCode, result);
                }
            });
        } else if(GET_DEVICE_ID_METHOD.equals(call.method)){
            result.success(TdkUtil.getDeviceId());
        } else result.notImplemented();
    }

    /**
     * Cancels the pending timeout, then replies on the handler's thread, whichever thread called
     * in.
     */
    private void callbackOaid(final Handler handler, final String oaid, final String errorCode, final MethodChannel.Result result) {
        // Each call has its own Handler, so clearing all its messages affects only this request.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pendingOaidResults.remove(result)) {
                    // The map always holds both keys: success gives an oaid and a null errorMsg,
                    // failure gives a null oaid and an error code string.
                    Map map = new HashMap(3);
                    map.put("oaid", oaid);
                    map.put("errorMsg", errorCode);
                    result.success(map);
                }
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Unhooks the handler; replies already posted can still arrive.
        channel.setMethodCallHandler(null);
    }
}
