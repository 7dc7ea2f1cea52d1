/*
 * Generic key-based cache where put returns the value it was given.
 */
package com.dorratro.tt.privacy_method_hook_library.cache

interface IPrivacyMethodCache {
    fun <T> get(key: String): T?
    fun <T> put(key: String, value: T?): T?
    fun remove(key: String)
}
