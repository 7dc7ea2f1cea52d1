/*
 * A MutableLiveData whose values are consumed once: each observer is wrapped so that after it
 * handles a non-null value, the live data is reset to null. Wrappers are kept in wrapperMap, keyed
 * by the observer's hashCode. observe uses that key to skip an observer already added, and
 * removeObserver uses it to find the wrapper.
 */
package com.dorratro.base.lifecycle

import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.dorratro.tt.core.log.Log

class CachedDisposableLiveData<T> : MutableLiveData<T>() {
    private val TAG = "CachedDisposableLiveData"

    val wrapperMap = ArrayMap<Int, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        //相同的observer不允许重复添加，避免多次响应
        val existingWrapper = wrapperMap[observer.hashCode()]
        if (existingWrapper == null) {
            val wrapper = object : Observer<T> {
                override fun onChanged(o: T) {
                    Log.i(TAG, "onchangeed $o")
                    observer.onChanged(o)
                    dropLiveDataIfNeed(o)
                }

            }
            wrapperMap[observer.hashCode()] = wrapper
            super.observe(owner, wrapper)
        }

    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = object : Observer<T> {
            override fun onChanged(o: T) {
                observer.onChanged(o)
                dropLiveDataIfNeed(o)
            }

        }
        wrapperMap[observer.hashCode()] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Accepts either a wrapper, matched by identity among the map's values, or the original
        // observer, looked up by its hashCode.
        val key = wrapperMap.entries.firstOrNull { it.value === observer }?.key ?: observer.hashCode()
        val wrapper = wrapperMap[key]
        if (wrapper != null) {
            super.removeObserver(wrapper)
            wrapperMap.remove(key)
        }
        Log.v(TAG, "wrapper map now $wrapperMap")
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        // Super calls removeObserver for each of this owner's wrappers, which drops their entries.
    }

    /**
     * Setting null dispatches null to the observers, which pass it on without resetting again. So
     * value A is delivered, null follows, and an observer added later sees null instead of A.
     */
    private fun dropLiveDataIfNeed(o: T?) {
        if (null != o) {
            Log.i(TAG, "drop $o")
            value = null
        }
    }
}
