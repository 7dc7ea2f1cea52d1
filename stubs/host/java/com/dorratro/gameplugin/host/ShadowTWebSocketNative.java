/*
 * Robolectric shadow of com.dorratro.tt.websockets.TWebSocketNative (not part of the app, not a
 * test): the engine's websocket libraries are not here, so loading them is a no-op. No job opens a
 * socket; its native functions are left to Robolectric's defaults (0, false, null).
 */
package com.dorratro.gameplugin.host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.dorratro.tt.websockets.TWebSocketNative", isInAndroidSdk = false)
public class ShadowTWebSocketNative {
}
