package com.rennonix.gamesdk.util;

import android.content.Context;
import android.provider.Settings;

import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager;
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.SettingsSystemHook;

/**
 * The game SDK's device id: the Android ID, read through the privacy hook, so that it is asked of
 * the system only with privacy consent (otherwise the cached id, or null). Null before the
 * privacy manager has a context.
 */
public class TdkUtil {
    public static String getDeviceId() {
        Context context = PrivacyMethodManager.INSTANCE.getContext();
        if (context == null) {
            return null;
        }
        return SettingsSystemHook.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                "com/rennonix/gamesdk/util/TdkUtil");
    }
}
