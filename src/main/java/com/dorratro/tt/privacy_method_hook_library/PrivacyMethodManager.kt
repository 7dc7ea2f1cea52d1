package com.dorratro.tt.privacy_method_hook_library

import android.content.Context
import com.dorratro.tt.privacy_method_hook_library.cache.DefaultPrivacyMethodCacheImpl
import com.dorratro.tt.privacy_method_hook_library.cache.IPrivacyMethodCache
import com.dorratro.tt.privacy_method_hook_library.delegate.DefaultPrivacyMethodManagerDelegate

/**
 * Gates the hooked privacy-sensitive calls. Until [init] runs, the default delegate answers that
 * privacy is not agreed, so the hooks only serve cached values.
 */
object PrivacyMethodManager {
    var context: Context? = null
        private set
    var delegate: DefaultPrivacyMethodManagerDelegate = DefaultPrivacyMethodManagerDelegate()
        private set
    val cache: IPrivacyMethodCache = DefaultPrivacyMethodCacheImpl()

    fun init(context: Context, delegate: DefaultPrivacyMethodManagerDelegate) {
        this.context = context.applicationContext ?: context
        this.delegate = delegate
    }

    /**
     * Runs [call] when privacy is agreed and caches its answer under [key]. Otherwise the call is
     * reported to the delegate as illegal and the cached answer, if any, is returned.
     */
    fun <T> invoke(key: String, type: String, calledBy: String, call: () -> T?): T? {
        if (delegate.isAgreePrivacy()) {
            return cache.put(key, call())
        }
        delegate.onPrivacyMethodCallIllegal(type, key, calledBy)
        return cache.get<T>(key)
    }
}
