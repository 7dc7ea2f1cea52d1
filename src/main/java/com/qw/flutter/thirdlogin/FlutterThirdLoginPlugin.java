/*
 * Connects the Flutter method channel "flutter_thirdlogin_plugin" to WeChat and QQ login and
 * web-page sharing on Android. Each incoming call name picks one branch, which reads string
 * arguments from the call and hands them, with the channel result, to a freshly created
 * WechatWrapper or QQLoginWrapper. The application context is captured when the engine attaches,
 * while the activity and its binding come from the activity-attach callbacks and are refreshed on
 * reattach; the QQ branches pass these on, so they depend on an activity having been attached
 * first. Unknown call names are answered with notImplemented.
 */
package com.qw.flutter.thirdlogin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.qw.flutter.thirdlogin.qq.QQLoginWrapper;
import com.qw.flutter.thirdlogin.util.LogUtils;
import com.qw.flutter.thirdlogin.wxapi.WechatWrapper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterThirdLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = "FlutterThirdLoginPlugin";

    /**
     * Public and static, and overwritten with the appId argument by every WeChat auth or share
     * call, so it holds the id from the most recent WeChat call.
     */
    public static String WECHAT_APPID;
    //wechat
    private static final String WECHAT_AUTH_METHOD = "wechatAuthMethod";
    private static final String WECHAT_SHARE_WEB_PAGE_METHOD = "wechatShareWebPageMethod";

    //QQ
    private static final String QQ_AUTH_METHOD = "qqAuthMethod";
    private static final String QQ_SHARE_WEB_PAGE_METHOD = "qqShareWebPageMethod";

    /**
     * Keys looked up in the call's argument map; call.argument returns null for a key the Dart
     * side did not send, and that null is passed on as is.
     */
    private static final String APPID_FIELD = "appId";
    private static final String STATE_FIELD = "state";
    private static final String SCOPE_FIELD = "scope";
    private static final String TITLE_FIELD = "title";
    private static final String DESC_FIELD = "desc";
    private static final String URL_FIELD = "url";
    private static final String COVER_FIELD = "cover";


    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Application context from engine attachment, used for the WeChat calls.
     */
    private Context context;
    /**
     * Set from the binding in onAttachedToActivity and onReattachedToActivityForConfigChanges;
     * null until one of them has run.
     */
    private Activity activity;
    /**
     * Kept so the QQ wrapper can register itself for activity results on it.
     */
    private ActivityPluginBinding binding;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.context = flutterPluginBinding.getApplicationContext();
        // The Dart side must use this exact channel name, or its calls never reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_thirdlogin_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        LogUtils.d(TAG, "onMethodCall:" + method);
        if (WECHAT_AUTH_METHOD.equals(method)) {
            String appId = call.argument(APPID_FIELD);
            // The app id is stored in the static field before the wrapper is created, so it is
            // already set when the WeChat calls run.
            FlutterThirdLoginPlugin.WECHAT_APPID = appId;
            String scope = call.argument(SCOPE_FIELD);
            String state = call.argument(STATE_FIELD);
            // The result is handed to the wrapper, which answers it; this branch sends no reply
            // itself.
            WechatWrapper.create(context, appId).startWechatLoginAuth(context, scope, state, result);
        } else if (QQ_AUTH_METHOD.equals(method)) {
            String appId = call.argument(APPID_FIELD);
            String scope = call.argument(SCOPE_FIELD);
            // Passes the current activity and binding, which are still null if no activity has
            // been attached yet.
            QQLoginWrapper.create().startQQLoginAuth(activity, binding, appId, scope, result);
        } else if (WECHAT_SHARE_WEB_PAGE_METHOD.equals(method)) {
            String appId = call.argument(APPID_FIELD);
            FlutterThirdLoginPlugin.WECHAT_APPID = appId;
            String title = call.argument(TITLE_FIELD);
            String desc = call.argument(DESC_FIELD);
            String url = call.argument(URL_FIELD);
            String cover = call.argument(COVER_FIELD);
            WechatWrapper.create(context, appId).shareWXSessionWebPage(context, title, desc, url, cover);
            // Replies success(null) right after the share is handed to WeChat, so Dart learns
            // nothing about whether the share itself went through.
            result.success(null);
        } else if (QQ_SHARE_WEB_PAGE_METHOD.equals(method)) {
            String appId = call.argument(APPID_FIELD);
            String title = call.argument(TITLE_FIELD);
            String desc = call.argument(DESC_FIELD);
            String url = call.argument(URL_FIELD);
            String cover = call.argument(COVER_FIELD);
            // the wrapper replies to the result itself
            QQLoginWrapper.create().startQQWebPageShare(activity, binding, appId, title, desc, url, cover, result);
        } else {
            // Any call name that matches none of the four constants ends up here.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        LogUtils.i(TAG, "onDetachedFromEngine");
        // Removing the handler stops further channel calls from reaching this instance.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogUtils.i(TAG, "onAttachedToActivity:" + binding.getActivity());
        // Both values are replaced together, so the activity passed to QQ always comes from the
        // binding that listeners are registered on.
        this.binding = binding;
        this.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // activity and binding stay as they were set until the reattach callback updates
        // them.
        LogUtils.i(TAG, "onDetachedFromActivityForConfigChanges");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        LogUtils.i(TAG, "onReattachedToActivityForConfigChanges");
        // After a configuration change the new activity and binding replace the old ones, which
        // were left in place during the detach.
        this.binding = binding;
        this.activity = binding.getActivity();

    }

    @Override
    public void onDetachedFromActivity() {
        LogUtils.i(TAG, "onDetachedFromActivity");
    }
}
