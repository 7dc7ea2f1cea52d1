/*
 * Exposes only notifying and observing of a ChangedSetLivedata, hiding its MutableLiveData
 * setters; conflictStrategy is handed to it unchanged.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class ChangedSetLiveDataWrapper<T>(conflictStrategy: ((MutableList<T>, value: T) -> Unit)? = null) {

    private val livedata = ChangedSetLivedata<T>(conflictStrategy)

    fun notifyValue(value: T) {
        livedata.changeValue(value)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<in MutableList<T>>) {
        livedata.observe(owner, observer)
    }

    fun observeForever(observer: Observer<in MutableList<T>>) {
        livedata.observeForever(observer)
    }
}
