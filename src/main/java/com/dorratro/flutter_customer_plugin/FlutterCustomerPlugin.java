/*
 * Bridges a Flutter method channel to QiyuSdkManager in both directions. Dart calls arrive in
 * onMethodCall, which maps each method name to one static QiyuSdkManager call and replies true, or
 * false when the service page is asked for while no activity is attached. The activity-aware
 * callbacks keep the activity field matched to the host, and only openServicePage reads it. In the
 * other direction, init registers this plugin as the upload-log callback, so onUploadLog can post
 * an onUploadLog invocation back to Dart through the handler.
 */
package com.dorratro.flutter_customer_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dorratro.flutter_customer_plugin.callback.UploadLogCallback;
import com.dorratro.flutter_customer_plugin.util.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * FlutterCustomerPlugin
 */
public class FlutterCustomerPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, UploadLogCallback {
  private static final String TAG = FlutterCustomerPlugin.class.getSimpleName();
  private static final String INIT_METHOD = "init";
  private static final String SET_USERINFO_METHOD = "setUserInfo";
  private static final String OPEN_SERVICE_METHOD = "openServicePage";
  private static final String LOGOUT_METHOD = "logout";
  private static final String CLEAR_CACHE_METHOD = "clearCache";
  private static final String UPLOAD_LOG_METHOD = "onUploadLog";
  private MethodChannel channel;
  private Context context;
  private Activity activity;
  /**
   * Bound to the looper of the thread that builds the plugin, so every invokeMethod call runs on
   * that looper's thread, whichever thread onUploadLog is called from.
   */
  private final Handler handler = new Handler(Looper.myLooper());

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    LogUtils.i(TAG, "onAttachedToEngine");
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_customer_plugin");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    LogUtils.i(TAG, "onDetachedFromEngine");
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    LogUtils.i(TAG, "onAttachedToActivity:" + binding.getActivity());
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    LogUtils.i(TAG, "onDetachedFromActivity");
    activity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    LogUtils.i(TAG, "onDetachedFromActivityForConfigChanges");
    // The activity is also cleared during a configuration change, so an openServicePage call that
    // arrives before the reattach gets false.
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    LogUtils.i(TAG, "onReattachedToActivityForConfigChanges");
    activity = binding.getActivity();
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    LogUtils.i(TAG, "onMethodCall:" + call.method);
    if (INIT_METHOD.equals(call.method)) {
      // This plugin is passed in as the upload-log callback so a later link click can reach Dart;
      // the reply is true without any check of whether the SDK ended up initialised.
      QiyuSdkManager.initSdk(FlutterCustomerPlugin.this);
      result.success(true);
    } else if (SET_USERINFO_METHOD.equals(call.method)) {
      String userId = call.argument("userId");
      String userName = call.argument("userName");
      String phone = call.argument("phone");
      // Any of the three arguments is null if Dart leaves it out, and it is passed on as is.
      QiyuSdkManager.setUserInfo(userId, userName, phone);
      result.success(true);
    } else if (OPEN_SERVICE_METHOD.equals(call.method)) {
      // The service page is opened from an Activity, so with none attached the call replies false
      // rather than an error.
      if (activity == null) {
        LogUtils.e(TAG, "onMethodCall activity is null");
        result.success(false);
        return;
      }
      String title = call.argument("title");
      String sourceUri = call.argument("sourceUri");
      String sourceTitle = call.argument("sourceTitle");
      String sourceCustom = call.argument("sourceCustom");
      // The page opens only if QiyuSdkManager finds the SDK initialised, but the reply is true
      // either way.
      QiyuSdkManager.openServiceActivity(activity, title, sourceUri, sourceTitle, sourceCustom);
      result.success(true);
    } else if (LOGOUT_METHOD.equals(call.method)) {
      QiyuSdkManager.logout();
      result.success(true);
    } else if (CLEAR_CACHE_METHOD.equals(call.method)) {
      QiyuSdkManager.clearCache();
      result.success(true);
    } else {
      LogUtils.e(TAG, "onMethodCall notImplemented");
      result.notImplemented();
    }
  }

  /**
   * Sends with no result handler, so Dart's reply is ignored; the post is dropped silently when
   * channel is still null.
   */
  private void invokeMethod(String methodName, Object arguments) {
    handler.post(() -> {
      if (channel != null) {
        channel.invokeMethod(methodName, arguments);
      }
    });
  }

  @Override
  public void onUploadLog() {
    // QiyuSdkManager calls this when the special upload-log link is clicked; no arguments go to
    // Dart.
    invokeMethod(UPLOAD_LOG_METHOD, null);
  }
}
