/*
 * Flutter plugin that answers method calls on the tgame_zego_plugin channel, reporting the Android
 * version and setting the shared in-room flag on TakingRoomService when the Dart side enters or
 * leaves a room.
 */
package com.example.tgame_zego_plugin

import android.os.Build
import com.example.tgame_zego_plugin.service.TakingRoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class TgameZegoPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one used on the Dart side, or calls never reach
    // onMethodCall.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tgame_zego_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }
      "enterTakingRoom" -> {
        TakingRoomService.isInRoom = true
        result.success(null)
      }
      "logoutTakingRoom" -> {
        TakingRoomService.isInRoom = false
        result.success(null)
      }
      else -> {
        // Any other method name makes the Dart call fail with a not-implemented error.
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
