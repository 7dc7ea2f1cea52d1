/*
 * Both readers load the class through the caller's class loader on every call and invoke its
 * static methods by reflection. Any exception from loading, method lookup, invocation or the
 * result cast lands in the catch.
 */
package com.dorratro.base.util

import android.content.Context

/**
 * Reads system properties through the hidden android.os.SystemProperties; a failure gives the
 * default.
 */
object SystemPropertiesProxy {
    private fun systemProperties(context: Context): Class<*> =
        context.classLoader.loadClass("android.os.SystemProperties")

    fun get(context: Context, key: String): String {
        return try {
            systemProperties(context).getMethod("get", String::class.java).invoke(null, key) as String
        } catch (e: Exception) {
            ""
        }
    }

    fun getInt(context: Context, key: String, def: Int): Int {
        return try {
            // javaPrimitiveType selects the getInt(String, int) overload.
            systemProperties(context).getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                .invoke(null, key, def) as Int
        } catch (e: Exception) {
            def
        }
    }
}
