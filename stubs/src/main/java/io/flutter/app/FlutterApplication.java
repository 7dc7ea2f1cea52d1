// Plain stand-in for the Flutter engine's io.flutter.app.FlutterApplication, not the real engine.
// There is no engine to load, so it is a plain Application; the app only subclasses it.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {}
