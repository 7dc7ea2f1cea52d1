/*
 * A MediatorLiveData that starts from initValue, and whose getValue throws when the stored value
 * is null. The optional active and inactive hooks run after the base handling whenever LiveData
 * gains its first active observer or loses its last one.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SafeLiveData<T : Any>(
    initValue: T,
    private val active: (() -> Unit)? = null,
    private val inactive: (() -> Unit)? = null
) : MediatorLiveData<T>() {

    init {
        value = initValue
    }

    override fun getValue(): T {
        return super.getValue() ?: throw IllegalStateException("this value should not be null!")
    }

    override fun onActive() {
        super.onActive()
        active?.invoke()
    }

    override fun onInactive() {
        super.onInactive()
        inactive?.invoke()
    }

    fun observeSafely(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        super.observe(lifecycleOwner, Observer {
            observer.invoke(value)
        })
    }
}
