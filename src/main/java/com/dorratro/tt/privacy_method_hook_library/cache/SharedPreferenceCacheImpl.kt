/*
 * Stores cached privacy-call answers as strings in a private preferences file. The file is looked
 * up on each access through the context that PrivacyMethodManager.init sets.
 */
package com.dorratro.tt.privacy_method_hook_library.cache

import android.content.Context
import android.content.SharedPreferences
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager

/**
 * Disk side of the privacy cache: String values in the "privacy_method_cache" preferences.
 */
class SharedPreferenceCacheImpl {
    /**
     * Null until PrivacyMethodManager has a context, so before init get returns null and put and
     * remove do nothing.
     */
    private val preferences: SharedPreferences?
        get() = PrivacyMethodManager.context?.getSharedPreferences("privacy_method_cache", Context.MODE_PRIVATE)

    fun <T> get(key: String): T? = preferences?.getString(key, null) as T?

    fun put(key: String, value: String) {
        // apply writes to disk in the background, while later reads see the value at once.
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun remove(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }
}
