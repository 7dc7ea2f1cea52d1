// Plain stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.FlutterPlugin, not
// the real engine. FlutterEngine builds the binding; PluginRegistry.add hands it to the plugin.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import androidx.annotation.NonNull;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

/**
 * The binding here takes no FlutterEngine and has no getFlutterEngine accessor, unlike the
 * engine's FlutterPluginBinding, so plugin code that calls that accessor does not compile against
 * this stub.
 */
public interface FlutterPlugin {
  void onAttachedToEngine(@NonNull FlutterPluginBinding binding);

  void onDetachedFromEngine(@NonNull FlutterPluginBinding binding);

  class FlutterPluginBinding {
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger;
    private final TextureRegistry textureRegistry;
    private final PlatformViewRegistry platformViewRegistry;
    private final FlutterAssets flutterAssets;

    public FlutterPluginBinding(
        @NonNull Context applicationContext,
        @NonNull BinaryMessenger binaryMessenger,
        @NonNull TextureRegistry textureRegistry,
        @NonNull PlatformViewRegistry platformViewRegistry,
        @NonNull FlutterAssets flutterAssets) {
      this.applicationContext = applicationContext;
      this.binaryMessenger = binaryMessenger;
      this.textureRegistry = textureRegistry;
      this.platformViewRegistry = platformViewRegistry;
      this.flutterAssets = flutterAssets;
    }

    @NonNull
    public Context getApplicationContext() {
      return applicationContext;
    }

    @NonNull
    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }

    @NonNull
    public TextureRegistry getTextureRegistry() {
      return textureRegistry;
    }

    @NonNull
    public PlatformViewRegistry getPlatformViewRegistry() {
      return platformViewRegistry;
    }

    @NonNull
    public FlutterAssets getFlutterAssets() {
      return flutterAssets;
    }
  }

  /** Maps Flutter asset names to paths inside the APK's assets. */
  interface FlutterAssets {
    /** "flutter_assets/" + assetFileName */
    @NonNull
    String getAssetFilePathByName(@NonNull String assetFileName);

    /** "flutter_assets/packages/" + packageName + "/" + assetFileName */
    @NonNull
    String getAssetFilePathByName(@NonNull String assetFileName, @NonNull String packageName);

    /** "flutter_assets/" + assetSubpath */
    @NonNull
    String getAssetFilePathBySubpath(@NonNull String assetSubpath);

    /** "flutter_assets/packages/" + packageName + "/" + assetSubpath */
    @NonNull
    String getAssetFilePathBySubpath(@NonNull String assetSubpath, @NonNull String packageName);
  }
}
