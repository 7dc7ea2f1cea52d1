/*
 * A MutableLiveData that allows a single lifecycle-bound observer and wraps it so that every
 * delivered value is remembered. mergeValue lets callers derive the next value from that
 * remembered one. Calling observe a second time before removeObserver throws, and observeForever
 * always throws.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.dorratro.tt.core.concurrents.MainThreadUtil

/**
 * 缓存观察者最近收到的值，且只允许一个观察者。
 */
class CacheLiveData<T> : MutableLiveData<T>() {

    private var cacheObserver: CacheObserver<T>? = null

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        ensureOneObserver()
        cacheObserver = CacheObserver(observer)
        super.observe(owner, cacheObserver!!)
    }

    private fun ensureOneObserver() {
        if (cacheObserver != null) {
            throw IllegalAccessException("this LiveData can only have one observer!")
        }
    }

    /**
     * Feeds the last value the observer actually received to block and publishes the result. For
     * example, a cached 3 with block { it?.plus(1) } publishes 4. Before any delivery, the block
     * gets null.
     */
    fun mergeValue(block: (T?) -> T?) {
        val value = block.invoke(getCacheValue())
        if (MainThreadUtil.isMainThread()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        throw IllegalAccessException("this LiveData forbid observeForever!")
    }

    override fun removeObserver(observer: Observer<in T>) {
        val current = cacheObserver
        if (current != null && current.wraps(observer)) super.removeObserver(current) else super.removeObserver(observer)
        // Clearing the slot lets observe be called again.
        cacheObserver = null
    }

    private class CacheObserver<T>(private val observer: Observer<in T>) : Observer<T> {

        internal var cache: T? = null

        fun wraps(o: Observer<in T>) = observer === o

        override fun onChanged(o: T) {
            observer.onChanged(o)
            cache = o
        }
    }

    fun getCacheValue() = cacheObserver?.cache
}
