// Plain stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine, not the real
// engine: it runs no Dart code. It owns the messenger (DartExecutor), the plugin registry and the
// platform view registry.
//
// Host hooks (stand-in only): every constructor stores the new engine in FlutterEngine.lastEngine
// and then calls FlutterEngine.createdListener, if set. FlutterActivity creates its engine before
// attaching plugins and calling configureFlutterEngine, so createdListener is the place to install
// a DartSide that must see everything the app sends to Dart from the start.
package io.flutter.embedding.engine;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;
import java.util.function.Consumer;

public class FlutterEngine {
  /** Host hook: the engine constructed most recently. */
  @Nullable public static volatile FlutterEngine lastEngine;

  /** Host hook: called at the end of every constructor with the new engine. */
  @Nullable public static volatile Consumer<FlutterEngine> createdListener;

  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
  private final PluginRegistry plugins;

  public FlutterEngine(@NonNull Context context) {
    Context applicationContext = context.getApplicationContext();
    plugins =
        new PluginRegistry(
            new FlutterPlugin.FlutterPluginBinding(
                applicationContext != null ? applicationContext : context,
                dartExecutor,
                new TextureRegistry() {},
                platformViewRegistry,
                new Assets()));
    lastEngine = this;
    Consumer<FlutterEngine> listener = createdListener;
    if (listener != null) {
      listener.accept(this);
    }
  }

  @NonNull
  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  @NonNull
  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** Stand-in accessor: the registry plugins get as FlutterPluginBinding.getPlatformViewRegistry. */
  @NonNull
  public PlatformViewRegistry getPlatformViewRegistry() {
    return platformViewRegistry;
  }

  /** Detaches and removes every plugin (onDetachedFromActivity, onDetachedFromEngine). */
  public void destroy() {
    plugins.detachFromActivity();
    plugins.removeAll();
  }

  private static final class Assets implements FlutterPlugin.FlutterAssets {
    @NonNull
    @Override
    public String getAssetFilePathByName(@NonNull String assetFileName) {
      return "flutter_assets/" + assetFileName;
    }

    @NonNull
    @Override
    public String getAssetFilePathByName(@NonNull String assetFileName, @NonNull String packageName) {
      return "flutter_assets/packages/" + packageName + "/" + assetFileName;
    }

    @NonNull
    @Override
    public String getAssetFilePathBySubpath(@NonNull String assetSubpath) {
      return getAssetFilePathByName(assetSubpath);
    }

    @NonNull
    @Override
    public String getAssetFilePathBySubpath(@NonNull String assetSubpath, @NonNull String packageName) {
      return getAssetFilePathByName(assetSubpath, packageName);
    }
  }
}
