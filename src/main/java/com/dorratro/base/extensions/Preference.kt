/*
 * Property delegate that stores one key in a named private SharedPreferences file. The runtime
 * type of default picks the getter on read, and the runtime type of the assigned value picks the
 * putter on write. Long, String, Int, Boolean and Float are supported; anything else, including a
 * null default or value, throws IllegalArgumentException. The file is opened lazily on first
 * access.
 */
package com.dorratro.base.extensions

import android.content.Context
import android.content.SharedPreferences
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.ResourceHelper
import kotlin.reflect.KProperty

class Preference<T>(val name: String, val key: String, val default: T) {

    companion object {
        private const val TAG = "prefs"
    }

    /**
     * Resolved once, on first read or write; throws IllegalStateException if the context holder is
     * empty at that moment.
     */
    private val preferences: SharedPreferences by lazy {
        //application can not be null
        val context =
            ResourceHelper.getContextHolder().get() ?: error("Impossible！Application context should not be null!")
        context.getSharedPreferences(name,
            Context.MODE_PRIVATE);
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = findPreference(key, default)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        putPreference(key, value)

    private fun findPreference(key: String, default: T): T {
        @Suppress("UNCHECKED_CAST")
        val res: T = with(preferences) {
            // A key stored earlier under a different type makes the typed getter throw
            // ClassCastException.
            when (default) {
                is Long -> {
                   getLong(key, default)
                }
                is String -> {
                    // getString can return null, so this falls back to default.
                    getString(key, default) ?: default
                }
                is Int -> {
                    getInt(key, default)

                }
                is Boolean -> {
                    getBoolean(key, default)
                }
                is Float -> {
                    getFloat(key, default)
                }
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }

        } as T
        Log.d(TAG, "get %s %s %s", key,res,default);
        return res;

    }

    private fun putPreference(key: String, value: T) {
        with(preferences.edit()) {
             Log.i(TAG, "put $key $value")
            // apply() commits to memory at once and writes to disk asynchronously.
            when (value) {
                is Long -> putLong(key, value).apply()
                is String -> putString(key, value).apply()
                is Int -> putInt(key, value).apply()
                is Boolean -> putBoolean(key, value).apply()
                is Float -> putFloat(key, value).apply()
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }
        }
    }

}
