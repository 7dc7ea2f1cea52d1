/*
 * Exposes one method-channel call that returns a device identifier to Dart. onAttachedToEngine
 * stores the application context and registers this object as the channel handler; onMethodCall
 * reads the boolean argument and passes it with that context to DeviceUtils.getDeviceId, replying
 * with the result in the same call.
 */
package com.dorratro.flutter.deviceid.flutter_deviceid_plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorratro.deviceid.DeviceUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * FlutterDeviceidPlugin
 */
public class FlutterDeviceidPlugin implements FlutterPlugin,MethodCallHandler {
  private static final String GET_DEVICE_ID_METHOD = "getDeviceId";
  private MethodChannel channel;
  private Context appContext;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    appContext = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_deviceid_plugin");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (GET_DEVICE_ID_METHOD.equals(call.method)) {
      // The Dart side must send isAndroidIdMd5, and its value goes unchanged to DeviceUtils as the
      // second argument.
      boolean isAndroidIdMd5 = call.argument("isAndroidIdMd5");
      result.success(DeviceUtils.getDeviceId(appContext,isAndroidIdMd5));
    } else {
      // Any method name other than getDeviceId gets a not-implemented reply instead of a result.
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is removed; channel and appContext keep their values until the next attach
    // replaces them.
    channel.setMethodCallHandler(null);
  }
}
