// Plain stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry, not the real
// engine. Only the nested listener types the app uses are declared, plus Registrar (the old
// plugin API) with the two members BylinkStatisticsPlugin.registerWith calls; nothing on this host
// ever creates a Registrar.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PluginRegistry {
  interface ActivityResultListener {
    /** Returns true when it handled the result; later listeners then do not see it. */
    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
  }

  interface NewIntentListener {
    /** Returns true when it handled the intent; later listeners then do not see it. */
    boolean onNewIntent(@NonNull Intent intent);
  }

  interface RequestPermissionsResultListener {
    /** Returns true when it handled the result; later listeners then do not see it. */
    boolean onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
  }

  interface Registrar {
    BinaryMessenger messenger();

    Activity activity();
  }
}
