/*
 * Because it registers under the CoroutineExceptionHandler key, adding it to a context makes it
 * that context's handler for uncaught exceptions. An unhandled AlertException is logged only, and
 * all other failures go to the thread's handler.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 未捕获的异常会回传到此
 *
 * 上下文中没有CoroutineAlert且为AlertException异常时只记录日志，否则直接向上抛给UncaughtExceptionHandler
 */
object CoroutineExceptionGuardian :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    private val myTag = "CoroutineExceptionGuardian"
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The CoroutineAlert is only checked for presence and never invoked here; when one is
        // present, even an AlertException goes to the thread's handler.
        val handler = context[CoroutineAlert]
        if (handler == null && exception is AlertException) {
            Log.f(myTag, "you should handle this exception!", exception)
        } else {
            Thread.currentThread().apply {
                uncaughtExceptionHandler.uncaughtException(this, exception)
            }
        }
    }
}
