/*
 * Two-level cache: every non-null value goes into an in-memory map. When the delegate enables disk
 * caching, String values are also written to SharedPreferenceCacheImpl, and that store is read on
 * memory misses.
 */
package com.dorratro.tt.privacy_method_hook_library.cache

import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager

open class DefaultPrivacyMethodCacheImpl : IPrivacyMethodCache {
    private val mCache = mutableMapOf<String, Any>()
    private val mDiskCache = SharedPreferenceCacheImpl()
    override fun <T> get(key: String): T? {
        return try {
            // A memory hit wins over the disk store. Any exception thrown during the lookup is
            // printed and turned into null.
            return if (mCache[key] != null) {
                mCache[key] as T
            } else if (PrivacyMethodManager.delegate.isUseDiskCache) {
                mDiskCache.get<T>(key)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun <T> put(key: String, value: T?): T? {
        // A null value is neither stored nor removed, but it is still returned.
        if (value != null) {
            mCache[key] = value
            if (PrivacyMethodManager.delegate.isUseDiskCache && value is String) {
                mDiskCache.put(key, value)
            }
        }
        return value
    }

    override fun remove(key: String) {
        mCache.remove(key)
        if (PrivacyMethodManager.delegate.isUseDiskCache) {
            mDiskCache.remove(key)
        }
    }
}
