/*
 * Collects changed elements into an ordered, duplicate-free batch and publishes a copy of it as a
 * list. After an observer receives a batch, the pending list is cleared, so the next batch holds
 * only later changes. The shared lock guards the pending list across changeValue and the observer
 * wrappers.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.dorratro.base.extensions.notifyValue
import com.dorratro.tt.core.log.Log

import java.util.LinkedList

class ChangedSetLivedata<T>(
    // 元素冲突时如何处理
    private val conflictStrategy: ((values: MutableList<T>, value: T) -> Unit)? = null
) : MutableLiveData<MutableList<T>>() {

    private val linkedList = LinkedList<T>()
    val lock = Object()

    fun changeValue(value: T) {
        synchronized(lock) {
            Log.v("ChangedSetLivedata", "change value $value $linkedList} ")
            // The strategy sees the pending list before the value is moved, so it can drop or
            // alter conflicting entries. Remove then add moves a repeated value to the end: for
            // example, [a, b] plus a gives [b, a].
            conflictStrategy?.invoke(linkedList, value)
            linkedList.remove(value)
            linkedList.add(value)
            notifyValue(linkedList.toMutableList())
        }

    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in MutableList<T>>) {
        super.observe(owner, object : Observer<MutableList<T>> {
            override fun onChanged(o: MutableList<T>) {
                Log.v("ChangedSetLivedata", "set is $o")
                observer.onChanged(o)
                synchronized(lock) {
                    linkedList.clear()
                }
            }
        })
    }

    override fun observeForever(observer: Observer<in MutableList<T>>) {
        super.observeForever(object : Observer<MutableList<T>> {
            override fun onChanged(o: MutableList<T>) {
                Log.v("ChangedSetLivedata", "set is $o")
                observer.onChanged(o)
                synchronized(lock) {
                    linkedList.clear()
                }
            }
        })
    }
}
