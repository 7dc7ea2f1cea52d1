// Plain stand-in for the Flutter engine's
// io.flutter.embedding.engine.plugins.activity.ActivityAware, not the real engine. This host never
// goes through a configuration change, so only onAttachedToActivity / onDetachedFromActivity are
// ever called by the stand-in.
package io.flutter.embedding.engine.plugins.activity;

import androidx.annotation.NonNull;

public interface ActivityAware {
  void onAttachedToActivity(@NonNull ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
