// Plain stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivity, not the
// real engine: a plain android.app.Activity that shows nothing. onCreate creates the engine
// (provideFlutterEngine, else a new FlutterEngine(this)), attaches the engine's plugins to this
// activity, then calls configureFlutterEngine. getFlutterEngine() returns it (see also the static
// hooks FlutterEngine.lastEngine / FlutterEngine.createdListener). Activity results, new intents
// and permission results are forwarded to the plugins' listeners. onDestroy detaches the plugins
// from the activity and, if this activity created the engine, destroys it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterActivity extends Activity {
  @Nullable private FlutterEngine flutterEngine;
  private boolean ownsEngine;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FlutterEngine provided = provideFlutterEngine(this);
    ownsEngine = provided == null;
    flutterEngine = provided != null ? provided : new FlutterEngine(this);
    flutterEngine.getPlugins().attachToActivity(this);
    configureFlutterEngine(flutterEngine);
  }

  /** Override to supply an engine; null (the default) makes onCreate create one. */
  @Nullable
  public FlutterEngine provideFlutterEngine(@NonNull Context context) {
    return null;
  }

  /** Called in onCreate once the engine exists and is attached to this activity. */
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {}

  /** The engine from onCreate; null before onCreate. It stays set after onDestroy. */
  @Nullable
  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Nullable
  private ActivityPluginBinding binding() {
    return flutterEngine == null ? null : flutterEngine.getPlugins().getActivityPluginBinding();
  }

  @Override
  protected void onNewIntent(@NonNull Intent intent) {
    super.onNewIntent(intent);
    ActivityPluginBinding binding = binding();
    if (binding != null) {
      binding.onNewIntent(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ActivityPluginBinding binding = binding();
    if (binding != null) {
      binding.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ActivityPluginBinding binding = binding();
    if (binding != null) {
      binding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityPluginBinding binding = binding();
    if (binding != null && binding.getActivity() == this) {
      flutterEngine.getPlugins().detachFromActivity();
    }
    if (flutterEngine != null && ownsEngine) {
      flutterEngine.destroy();
    }
  }
}
