// Plain stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry, not
// the real engine. Holds the plugins added to one FlutterEngine (one instance per plugin class)
// and the activity they are attached to. Not thread-safe: use it from the main thread.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
  private static final String TAG = "PluginRegistry";

  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  @Nullable private ActivityPluginBinding activityBinding;

  public PluginRegistry(@NonNull FlutterPlugin.FlutterPluginBinding pluginBinding) {
    this.pluginBinding = pluginBinding;
  }

  /**
   * Attaches plugin to the engine (onAttachedToEngine) and, when an activity is attached and the
   * plugin is ActivityAware, to the activity. A second plugin of an already added class is ignored.
   */
  public void add(@NonNull FlutterPlugin plugin) {
    if (has(plugin.getClass())) {
      Log.w(TAG, plugin.getClass().getName() + " is already added; the new instance is ignored");
      return;
    }
    plugin.onAttachedToEngine(pluginBinding);
    plugins.put(plugin.getClass(), plugin);
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  @Nullable
  public FlutterPlugin get(@NonNull Class<? extends FlutterPlugin> pluginClass) {
    return plugins.get(pluginClass);
  }

  /** Detaches the plugin from the activity (if attached) and from the engine, and drops it. */
  public void remove(@NonNull Class<? extends FlutterPlugin> pluginClass) {
    FlutterPlugin plugin = plugins.remove(pluginClass);
    if (plugin == null) {
      return;
    }
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onDetachedFromActivity();
    }
    plugin.onDetachedFromEngine(pluginBinding);
  }

  public void removeAll() {
    for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
      remove(pluginClass);
    }
  }

  /** Attaches every ActivityAware plugin, now and later added, to activity (a fresh binding). */
  public void attachToActivity(@NonNull Activity activity) {
    detachFromActivity();
    activityBinding = new ActivityPluginBinding(activity);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  /** Calls onDetachedFromActivity on ActivityAware plugins and drops the binding's listeners. */
  public void detachFromActivity() {
    if (activityBinding == null) {
      return;
    }
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
  }

  /** The binding of the attached activity, or null when no activity is attached. */
  @Nullable
  public ActivityPluginBinding getActivityPluginBinding() {
    return activityBinding;
  }
}
