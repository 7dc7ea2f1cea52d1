/*
 * Adds a fixed list of Flutter plugins to an engine's plugin registry, in the listed order. Each
 * add goes through one wrapper that logs and swallows a failure. A plugin that fails to register
 * therefore does not stop the ones after it.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers every Flutter plugin of the app with the engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Each plugin is constructed on its own line here, before add is entered. An exception thrown
     * by a constructor is outside add's try block and ends the whole registration.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        add(flutterEngine, new com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.TGameMultChannelPackagingPlugin());
        add(flutterEngine, new com.qw.flutter.nativedialog.FlutterDialogPlugin());
        add(flutterEngine, new com.qw.flutter.oaid.FlutterOaidPlugin());
        add(flutterEngine, new com.dorratro.flutter.deviceid.flutter_deviceid_plugin.FlutterDeviceidPlugin());
        add(flutterEngine, new com.dorratro.flutter_customer_plugin.FlutterCustomerPlugin());
        add(flutterEngine, new com.example.flutter_face_plugin.FlutterFacePlugin());
        add(flutterEngine, new com.example.tgame_push_plugin.TgamePushPlugin());
        add(flutterEngine, new com.telneria.iop.flutter.plugin.sdk.TelneriaIopSdkFlutterPlugin());
        add(flutterEngine, new com.dorratro.tgame.pay.tgame_pay_plugin.TgamePayPlugin());
        add(flutterEngine, new com.qw.flutter.thirdlogin.FlutterThirdLoginPlugin());
        add(flutterEngine, new com.dorratro.vap_plugin.VapPlugin());
        add(flutterEngine, new com.example.tgame_zego_plugin.TgameZegoPlugin());
        add(flutterEngine, new com.dorratro.imlib.FlutterImPlugin());
        add(flutterEngine, new com.dorratro.gameplugin.MiniGamePlugin());
        add(flutterEngine, new com.dorratro.analytics.sdk.BylinkStatisticsPlugin());
    }

    private static void add(FlutterEngine flutterEngine, io.flutter.embedding.engine.plugins.FlutterPlugin plugin) {
        try {
            flutterEngine.getPlugins().add(plugin);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin " + plugin.getClass().getName(), e);
        }
    }
}
