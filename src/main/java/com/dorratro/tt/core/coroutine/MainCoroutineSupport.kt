/*
 * Gives implementers launch and async wrappers on mainScope that run a block between loading hooks
 * from the caller's context, turn an AlertException from launch into alert handling plus
 * cancellation, and pass cancel and reset requests to the scope.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

interface MainCoroutineSupport {
    val mainScope: MainCoroutineScope
    val loadingContext: CoroutineLoading
    val toastContext: CoroutineAlert
    val uiContext: CoroutineContext

    val logTag: String

    fun launch(
            context: CoroutineContext = EmptyCoroutineContext,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend CoroutineScope.() -> Unit
    ): Job {
        return mainScope.launch(context, start) {
            // Hooks are read only from the context argument, so a call that passes no
            // CoroutineLoading shows no loading.
            val loadingScope = context[CoroutineLoading.Key]
            try {
                loadingScope?.startLoading(context)
                block()
            } catch (e: AlertException) {
                Log.d(logTag, "cancel by $e")
                val alertScope = context[CoroutineAlert.Key]
                alertScope?.handleException(context, e)
                // After reporting, the coroutine cancels itself instead of rethrowing, so it ends
                // as cancelled, not failed; other exceptions pass through.
                cancel()
            } finally {
                // Runs on normal end, on error and on cancellation, so every startLoading call is
                // paired with stopLoading.
                loadingScope?.stopLoading(context)
            }
        }
    }

    fun <T> async(
            context: CoroutineContext = EmptyCoroutineContext,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend CoroutineScope.() -> T
    ): Deferred<T> {
        return mainScope.async(context, start) {
            val loadingScope = context[CoroutineLoading.Key]
            // There is no AlertException catch here, so a failure from block is left to the
            // Deferred.
            try {
                loadingScope?.startLoading(context)
                block()
            } finally {
                loadingScope?.stopLoading(context)
            }
        }
    }

    fun resumeCoroutine() {
        Log.i(logTag,"resumeCoroutine")
        mainScope.resetParentJob()
    }

    fun cancelCoroutine() {
        Log.i(logTag,"cancelCoroutine")
        mainScope.cancelJob()
    }

}
