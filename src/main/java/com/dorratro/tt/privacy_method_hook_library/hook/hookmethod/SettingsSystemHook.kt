/*
 * Routes Settings.Secure.getString through PrivacyMethodManager, so the system is read only after
 * privacy is agreed.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.content.ContentResolver
import android.provider.Settings
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager

/**
 * Stands for Settings.Secure.getString, which reads device ids such as ANDROID_ID.
 */
object SettingsSystemHook {
    @JvmStatic
    fun getString(resolver: ContentResolver, name: String, calledBy: String): String? {
        // The setting name is part of the cache key, so each setting has its own cached answer,
        // e.g. Settings.Secure.getString_android_id.
        return PrivacyMethodManager.invoke("Settings.Secure.getString_$name", "Settings.Secure.getString", calledBy) {
            Settings.Secure.getString(resolver, name)
        }
    }
}
