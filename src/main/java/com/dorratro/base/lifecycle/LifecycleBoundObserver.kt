/*
 * Turns a lifecycle's events into a simple active/inactive callback. bindLifecycle stores the
 * callback once and adds this object to the owner's lifecycle. onStateChanged compares the current
 * state against activeState, and the callback fires only when that result flips. On DESTROYED it
 * detaches, reports inactive with upcomingToDestroy true and clears hasBound, so the same instance
 * can be bound again.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.dorratro.tt.core.log.Log

class LifecycleBoundObserver(

    //当处于激活状态时会执行订阅者的逻辑
    private val activeState: Lifecycle.State = Lifecycle.State.STARTED
) : LifecycleEventObserver {
    companion object {
        private const val myTag = "life_observer"

    }

    private var observer: ((active: Boolean, upcomingToDestroy: Boolean) -> Unit)? = null
    private var active = false

    private var hasBound = false

    /**
     * 绑定lifecycleOwner，且注册上收到状态回调后的回调监听
     */
    fun bindLifecycle(
        lifecycleOwner: LifecycleOwner,
        observer: (active: Boolean, upcomingToDestroy: Boolean) -> Unit
    ) {
        // A second bind while attached is ignored, keeping the first owner and callback.
        if (hasBound) {
            Log.i(myTag, "skip bind for has been bound!")
            return
        }
        hasBound = true
        this.observer = observer
        lifecycleOwner.lifecycle.addObserver(this)
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            removeObserver(source)
        } else {
            // With the default STARTED, ON_RESUME and ON_PAUSE leave the state at least STARTED
            // and cause no callback. ON_STOP drops the state to CREATED and reports (false,
            // false).
            activeStateChanged(isActiveState(source.lifecycle.currentState))
        }
    }

    private fun onActive() {
        observer?.invoke(true, false)

    }

    private fun onInactive(upcomingToDestroy: Boolean = false) {
        observer?.invoke(false, upcomingToDestroy)
    }

    private fun activeStateChanged(isActive: Boolean) {
        if (isActive == active) {
            return
        }
        active = isActive
        if (active) {
            onActive()
        } else {
            onInactive()
        }
    }

    private fun removeObserver(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onInactive(upcomingToDestroy = true)
        hasBound = false
    }

    private fun isActiveState(lifecycleState: Lifecycle.State): Boolean {
        return lifecycleState.isAtLeast(activeState)
    }
}
