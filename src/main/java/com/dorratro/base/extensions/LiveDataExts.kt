/*
 * Kotlin-style operators and helpers over Jetpack LiveData. Mapping goes through Transformations,
 * combining goes through MediatorLiveData, and the snapshot family observes only until a predicate
 * says to stop. The snapshot helpers, and notifyValue when off the main thread, hop to the main
 * thread, so values and callbacks reach observers asynchronously. The combine functions keep the
 * latest value of each source in local variables captured by the mediator's callbacks.
 */
package com.dorratro.base.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dorratro.tt.core.concurrents.MainThreadUtil
import com.dorratro.tt.core.log.Log

//***** 简单操作符扩展   ***//
fun <T, R> LiveData<T>.mapNotNull(block: (value: T) -> R?) = Transformations.map(this, block)

fun <T, R> LiveData<T>.map(block: (value: T) -> R) = Transformations.map(this, block)

/**
 * Backed by switchMap, so the result follows only the LiveData returned for the most recent
 * upstream value.
 */
fun <T, R> LiveData<T>.flatMap(block: (value: T) -> LiveData<R>?) = Transformations.switchMap(this, block)

/**
 * Observes with no lifecycle until block returns true, then unregisters itself. observeForever
 * must run on the main thread, hence runOnMain.
 */
fun <T> LiveData<T>.snapshot(block: (value: T?) -> Boolean) {
    MainThreadUtil.runOnMain {
        observeForever(object : Observer<T> {
            override fun onChanged(t: T?) {
                if(block(t))
                    removeObserver(this)
            }
        })
    }
}

/**
 * Same as snapshot but bound to owner, so the observer is also dropped when the owner is
 * destroyed.
 */
fun <T> LiveData<T>.observeSnapshot(owner: LifecycleOwner, block: (value: T?) -> Boolean) {
    MainThreadUtil.runOnMain {
        observe(owner, object : Observer<T> {
            override fun onChanged(t: T?) {
                if(block(t))
                    removeObserver(this)
            }
        })
    }
}

//(T?) -> Unit -> (T) -> Unit
fun <T> LiveData<T>.applyObserveSnapshot(owner: LifecycleOwner, block: (value: T) -> Unit) {
    // Nulls return false and keep observing; the first non-null value runs block, and run { true }
    // turns its Unit into true, making this a one-shot.
    observeSnapshot(owner) { t ->
        t != null && block(t).run { true }
    }
}

fun <T> LiveData<T>.applySnapshot(block: (value: T) -> Unit) {
    snapshot { t ->
        t != null && block(t).run { true }
    }
}

//(T?) -> Unit -> (T) -> Unit
@Suppress("NOTNULL")
fun <T> LiveData<T>.applyValue(block: (value: T) -> Unit): LiveData<T> {
    // Runs synchronously on the current value only; a null value is logged instead. Returns the
    // receiver for chaining.
    value?.let(block) ?: Log.w("LiveData", "$this's value is null!")
    return this
}

fun <T> MutableLiveData<T>.notifyValue(data: T) {
    // Sets synchronously on the main thread; otherwise postValue delivers later, and several posts
    // before delivery collapse to the last one.
    if (MainThreadUtil.isMainThread()) {
        value = data
    } else {
        postValue(data)
    }
}

/**
 * Mutates the current instance in place, then re-emits that same instance so observers see the
 * change; does nothing but log when the value is null.
 */
fun <T> MutableLiveData<T>.setPartialValue(block: (previousValue: T) -> Unit) {
    val previousValue = value
    if (previousValue == null) {
        Log.w("LiveData", "$this return for previous value is null!")
        return
    }
    block(previousValue)

    notifyValue(previousValue)
}

/**
 * Inside apply, this is the new MutableLiveData and this@toMutableLiveData is the wrapped object.
 */
fun <T : Any> T.toMutableLiveData(): MutableLiveData<T> = MutableLiveData<T>().apply { notifyValue(this@toMutableLiveData) }

//*****        高级操作符扩展     ***//

/**
 *combine->add->observe
 */
fun <S1, S2, R> LiveData<S1>.combine(source: LiveData<S2>, transform: (S1, S2) -> R?): LiveData<R> {
    val result = MediatorLiveData<R>()

    var source1Value: S1? = null
    var source2Value: S2? = null

    // These flags, not null checks, gate emission, so null values still reach transform once both
    // sources have fired.
    var block1HasEmitData = false
    var block2HasEmitData = false

    fun doNotify() {
        // Example: this emits 1 → nothing; source emits 2 → transform(1, 2); this emits 3 →
        // transform(3, 2).
        if (block1HasEmitData && block2HasEmitData) {
            @Suppress("UNCHECKED_CAST")
            result.value = transform(source1Value as S1, source2Value as S2)
        }
    }

    result.addSource(this) {
        source1Value = it
        block1HasEmitData = true
        doNotify()
    }
    result.addSource(source) {
        source2Value = it
        block2HasEmitData = true
        doNotify()
    }
    return result
}

/**
 *combine->notNull->add->observe
 */
fun <S1, S2, R> LiveData<S1>.combineNotNull(source: LiveData<S2>, transform: (S1, S2) -> R?): LiveData<R> {
    val result = MediatorLiveData<R>()

    var source1Value: S1? = null
    var source2Value: S2? = null

    fun doNotify() {
        // A null from either side suppresses emission until both latest values are non-null again;
        // the result keeps its last value meanwhile.
        if (source1Value != null && source2Value != null) {
            @Suppress("UNCHECKED_CAST")
            result.value = transform(source1Value as S1, source2Value as S2)
        }
    }

    result.addSource(this) {
        source1Value = it
        doNotify()
    }
    result.addSource(source) {
        source2Value = it
        doNotify()
    }
    return result
}

//***** 辅助函数    ***//
fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (t: T?) -> Unit) {
    // The receiver is the lifecycle owner, so the observer is removed when it is destroyed.
    liveData.observe(this, Observer(body))
}

/**
 * Nulls are skipped, but the observer stays registered for later values.
 */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, callback: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T?) {
            if (t != null) {
                callback(t)
            }
        }

    })
}
