/*
 * Bridges Flutter's "tgame_pay_plugin" method channel to native payment services. Engine attach
 * registers this object as the channel handler, and activity attach stores the current Activity. A
 * launchPay call needs that Activity both to build a service through PaymentFactory and to post
 * replies, so an Activity must be attached first. The call carries a JSON request string whose
 * payChannel field picks the service; the service receives the whole string and reports a
 * PayResult through a callback. Every outcome, including bad input or an unknown channel, goes
 * back to Dart as a successful reply holding PayResult JSON.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorratro.tgame.pay.tgame_pay_plugin.common.PaymentFactory;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.IPaymentService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.util.PayLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class TgamePayPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private static final String TAG = TgamePayPlugin.class.getSimpleName();
    private static final String LAUNCH_PAY_METHOD = "launchPay";
    private static final String KEY_PAY_REQ = "payReqKey";

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    private Context context;
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tgame_pay_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PayLog.d(TAG, "onMethodCall:" + call.method);
        if (call.method.equals(LAUNCH_PAY_METHOD)) {
            String payReq = call.argument(KEY_PAY_REQ);
            // Stays null if the string does not parse or has no payChannel key, because getString
            // throws JSONException in either case and the catch only logs. The emptiness check
            // below then turns that into PAY_ERROR, as it does for an empty payChannel value.
            String payChannel = null;
            try {
                JSONObject obj = new JSONObject(payReq);
                payChannel = obj.getString("payChannel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(payChannel)) {
                PayResult payResult = new PayResult();
                payResult.setStatus(PayResult.PAY_ERROR);
                payResult.setMsg("支付错误：传入的支付参数错误，请检查传入的 TTPayReq 数据结构 ，如是否缺少 payChannel ！");
                // Replies are posted to the UI thread because Flutter expects a
                // MethodChannel.Result to be answered on the platform main thread.
                activity.runOnUiThread(()  ->  result.success(payResult.toJsonString()));
                PayLog.d(TAG, "onMethodCall -> launchPaySDK : 无法查获取到对应支付通道的PaymentService实例");
                return;
            }
            // A null return is answered with PAY_NOT_SUPPORT, which is distinct from the PAY_ERROR
            // used for a missing payChannel.
            IPaymentService service = PaymentFactory.getPayment(activity, payChannel);
            if(null != service) {
                // The service gets the full original JSON, not just payChannel, and its callback
                // is re-posted to the UI thread whatever thread invokes it.
                service.launchPaySDK(payReq, payResult -> {
                    PayLog.d(TAG, "onMethodCall -> launchPaySDK -> result :" + payResult.toJsonString());
                    activity.runOnUiThread(() -> {
                        result.success(payResult.toJsonString());
                    });
                });
            } else {
                PayResult payResult = new PayResult();
                payResult.setStatus(PayResult.PAY_NOT_SUPPORT);
                payResult.setMsg("支付错误：不支持的支付渠道！请检查传入的支付渠道参数！");
                activity.runOnUiThread(()  ->  result.success(payResult.toJsonString()));
                PayLog.d(TAG, "onMethodCall -> launchPaySDK : 无法查获取到对应支付通道的PaymentService实例");
            }
        } else {
            PayLog.d(TAG, "onMethodCall -> launchPaySDK : notImplemented");
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        PayLog.i(TAG, "onDetachedFromEngine");
        // Clearing the handler stops the channel from delivering further calls to this instance.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        PayLog.d(TAG, "onAttachedToActivity:" + binding.getActivity());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        PayLog.d(TAG, "onDetachedFromActivityForConfigChanges");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        PayLog.d(TAG, "onReattachedToActivityForConfigChanges");
        // A configuration change recreates the Activity, so the field is refreshed to the new
        // instance that later replies and payment services will use.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // Only logs, and the activity field keeps its last value.
        PayLog.d(TAG, "onDetachedFromActivity");
    }
}
