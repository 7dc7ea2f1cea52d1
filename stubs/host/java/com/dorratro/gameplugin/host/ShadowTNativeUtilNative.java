/*
 * Robolectric shadows of com.dorratro.tt.tnativeutil.TNativeUtilNative and ShareStl (not part of
 * the app, not tests): the native util library and the shared C++ runtime are not here, so loading
 * them is a no-op; setAssetmanager is left to Robolectric's default (nothing).
 */
package com.dorratro.gameplugin.host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.dorratro.tt.tnativeutil.TNativeUtilNative", isInAndroidSdk = false)
public class ShadowTNativeUtilNative {

    @Implements(className = "com.dorratro.tt.tnativeutil.ShareStl", isInAndroidSdk = false)
    public static class ShadowShareStl {
    }
}
