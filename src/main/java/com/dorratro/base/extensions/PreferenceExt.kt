/*
 * Factory returning a Preference delegate for file, key and default.
 */
package com.dorratro.base.extensions

object PreferenceExt {

    fun<T> preference(name: String, key: String, default: T): Preference<T> {
        return Preference<T>(name, key, default)
    }
}
