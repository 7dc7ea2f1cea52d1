// Plain stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformView, not the real
// engine. Nothing on this host draws the view; a host gets it from
// PlatformViewRegistry.createView and may call getView / dispose itself.
package io.flutter.plugin.platform;

import android.view.View;
import androidx.annotation.NonNull;

public interface PlatformView {
  View getView();

  default void onFlutterViewAttached(@NonNull View flutterView) {}

  default void onFlutterViewDetached() {}

  void dispose();
}
