// Plain stand-in for the Flutter engine's
// io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding, not the real engine. It keeps
// the listeners plugins add; FlutterActivity feeds them through the dispatch methods at the end.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.PluginRegistry;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is a concrete class, whereas the engine's ActivityPluginBinding is an interface, and it
 * lacks getLifecycle and the save-state and user-leave-hint listener methods.
 */
public class ActivityPluginBinding {
  private final Activity activity;
  private final List<PluginRegistry.ActivityResultListener> activityResultListeners =
      new CopyOnWriteArrayList<>();
  private final List<PluginRegistry.NewIntentListener> newIntentListeners =
      new CopyOnWriteArrayList<>();
  private final List<PluginRegistry.RequestPermissionsResultListener> permissionsListeners =
      new CopyOnWriteArrayList<>();

  public ActivityPluginBinding(@NonNull Activity activity) {
    this.activity = activity;
  }

  @NonNull
  public Activity getActivity() {
    return activity;
  }

  public void addActivityResultListener(@NonNull PluginRegistry.ActivityResultListener listener) {
    activityResultListeners.add(listener);
  }

  public void removeActivityResultListener(@NonNull PluginRegistry.ActivityResultListener listener) {
    activityResultListeners.remove(listener);
  }

  public void addOnNewIntentListener(@NonNull PluginRegistry.NewIntentListener listener) {
    newIntentListeners.add(listener);
  }

  public void removeOnNewIntentListener(@NonNull PluginRegistry.NewIntentListener listener) {
    newIntentListeners.remove(listener);
  }

  public void addRequestPermissionsResultListener(
      @NonNull PluginRegistry.RequestPermissionsResultListener listener) {
    permissionsListeners.add(listener);
  }

  public void removeRequestPermissionsResultListener(
      @NonNull PluginRegistry.RequestPermissionsResultListener listener) {
    permissionsListeners.remove(listener);
  }

  // Dispatch, in the order the listeners were added, stopping at the first that returns true.

  public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Returning at the first true hides the result from later listeners; the engine's binding
    // calls every listener and ORs their answers.
    for (PluginRegistry.ActivityResultListener listener : activityResultListeners) {
      if (listener.onActivityResult(requestCode, resultCode, data)) {
        return true;
      }
    }
    return false;
  }

  public boolean onNewIntent(@NonNull Intent intent) {
    for (PluginRegistry.NewIntentListener listener : newIntentListeners) {
      if (listener.onNewIntent(intent)) {
        return true;
      }
    }
    return false;
  }

  public boolean onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    for (PluginRegistry.RequestPermissionsResultListener listener : permissionsListeners) {
      if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
        return true;
      }
    }
    return false;
  }
}
