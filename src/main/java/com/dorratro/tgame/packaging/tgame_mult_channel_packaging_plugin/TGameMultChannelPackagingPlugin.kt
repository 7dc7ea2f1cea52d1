/*
 * Exposes the app's packaging channel information to Flutter over a method channel.
 * onAttachedToEngine stores the application context and registers this object as the handler, and
 * onMethodCall then routes by method name. One method reads raw channel info with
 * ChannelInfoReader, decrypts it with ChannelDecryptUtil and trims it after the first closing
 * brace. The other returns a manifest meta-data value through AndroidFlavorChannelUtil.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin

import android.content.Context

import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.reader.ChannelInfoReader
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.AndroidFlavorChannelUtil
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.ChannelDecryptUtil
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.PackagingLog

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class TGameMultChannelPackagingPlugin : FlutterPlugin, MethodCallHandler {

    /**
     * Both lateinit fields are set only in onAttachedToEngine, so reading them before attachment
     * throws.
     */
    private lateinit var channel: MethodChannel

    private lateinit var context: Context

    /**
     * The Dart side must open a channel with exactly this name to reach this handler.
     */
    private val methodChanel = "tgame_mult_channel_packaging_plugin"
    private val getApkChannelInfoJsonStr = "getApkChannelInfoJsonStr"

    //android flavor 下获取渠道号
    private val getAndroidFlavorChannelId = "getAndroidFlavorChannelId"

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChanel)
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        PackagingLog.e("TGameMultChannelPackagingPlugin", "onMethodCall: $call")
        // Method names are compared as exact strings, and any unmatched name falls through to
        // notImplemented.
        if (call.method == getApkChannelInfoJsonStr) {
            try {
                val channelInfo = ChannelInfoReader().getChannelInfo(context)
                PackagingLog.e("TGameMultChannelPackagingPlugin", "channelInfo 原始渠道信息: $channelInfo")
                val channelInfoJsonStr = ChannelDecryptUtil.decryptChannelInfo(channelInfo)
                PackagingLog.e("TGameMultChannelPackagingPlugin",
                    "channelInfoJsonStr 解密后渠道信息: $channelInfoJsonStr")
                //            有的渠道信息解密之后会携带无用的字符，此处将这些字符切掉
                val rightBracket = "}"
                // Keeps everything up to and including the first "}". For example, "{"a":1}xx"
                // gives indexOf 6 and substring(0, 7) = "{"a":1}". With no "}", indexOf is -1 and
                // the result is an empty string.
                val channelInfoJsonStrResult = channelInfoJsonStr.substring(0,
                    channelInfoJsonStr.indexOf(rightBracket) + 1)
                PackagingLog.e("TGameMultChannelPackagingPlugin",
                    "channelInfoJsonStr 解密后渠道信息除去无用字符后得到: $channelInfoJsonStrResult")
                result.success(channelInfoJsonStrResult)
            } catch (e: Exception) {
                PackagingLog.e("TGameMultChannelPackagingPlugin", "channelInfoJsonStr error : " + e.message)
                // Read, decrypt and trim failures all reach Dart as a successful null, not as an
                // error.
                result.success(null)
            }
        }else if (call.method == getAndroidFlavorChannelId) {
            result.success(AndroidFlavorChannelUtil.getAndroidFlavorChannelId(context))
        }else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the context field keeps its last value.
        channel.setMethodCallHandler(null)
    }
}
