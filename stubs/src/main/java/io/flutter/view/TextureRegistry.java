// Plain stand-in for the Flutter engine's io.flutter.view.TextureRegistry, not the real engine.
// The app only passes the registry around (VapPlugin keeps it) and calls none of its members, so
// none are declared here.
package io.flutter.view;

public interface TextureRegistry {}
