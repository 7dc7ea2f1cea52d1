/*
 * Coroutine context element, looked up with context[CoroutineAlert], that decides how an
 * AlertException is handled; handleException gives the optional onSpecialHandle hook the first
 * chance before the subclass hook.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.service.AlertException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class CoroutineAlert : AbstractCoroutineContextElement(CoroutineAlert) {
    companion object Key : CoroutineContext.Key<CoroutineAlert>

    /**
     * 如何处理AlertException异常
     */
    abstract fun onHandleException(context: CoroutineContext, e: AlertException)

    /**
     * When this is null or returns false, onHandleException runs.
     */
    var onSpecialHandle: ((AlertException) -> Boolean)? = null

    // onSpecialHandle 返回 true 时视为已处理，不再调用 onHandleException
    fun handleException(context: CoroutineContext, e: AlertException) {
        if (onSpecialHandle?.invoke(e) != true) {
            onHandleException(context, e)
        }
    }
}
