/*
 * Connects the "vap_plugin" method channel in both directions: calls from Dart go to
 * FlutterCallAndroid, and calls to Dart go out through AndroidCallFlutter. The platform view
 * registry, texture registry and assets are saved when the plugin attaches to the engine. Each
 * activity attach or reattach then registers the "VAPView" factory with those assets. The engine
 * attach must come first, because the lateinit fields it fills are read later.
 */
package com.dorratro.vap_plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import io.flutter.view.TextureRegistry

class VapPlugin: FlutterPlugin, ActivityAware {

  private lateinit var channel : MethodChannel
  private lateinit var registry: PlatformViewRegistry
  private lateinit var textureRegistry: TextureRegistry
  private lateinit var assets: FlutterPlugin.FlutterAssets

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "vap_plugin")
    channel.setMethodCallHandler(FlutterCallAndroid)
    // This must run before any view calls AndroidCallFlutter.callFlutter, because its channel is
    // lateinit and reading it earlier throws.
    AndroidCallFlutter.init(channel)
    registry = flutterPluginBinding.platformViewRegistry
    textureRegistry = flutterPluginBinding.textureRegistry
    assets = flutterPluginBinding.flutterAssets
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    onAttached()
  }
  override fun onDetachedFromActivity() {

  }
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttached()
  }
  override fun onDetachedFromActivityForConfigChanges() {

  }

  /**
   * This reads the registry and assets set in onAttachedToEngine. It runs again after each
   * reattach for a configuration change.
   */
  private fun onAttached() {
    registry.registerViewFactory("VAPView", VapPluginViewFactory(assets))
  }

}
