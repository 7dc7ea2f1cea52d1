/*
 * Helpers that run coroutine code and handle AlertException: a block runs once or with retries,
 * and on its last failure the error is logged, passed to an optional callback and handed, on the
 * main dispatcher, to any CoroutineAlert in the caller's context. The coroutine then ends with a
 * CancellationException. Deferred helpers turn an AlertException into null or a fallback value,
 * and the dispatcher extensions start each coroutine in a new scope.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend inline fun <T> catchAlertException(
    noinline onFailure: ((AlertException) -> Unit)? = null,
    block: () -> T
): T {
    try {
        return block()
    } catch (e: AlertException) {
        Log.e(
            "catchAlertException",
            "suspend run failed at AlertException(${e.code}, ${e.msg})", e
        )
        onFailure?.invoke(e)
        handleAlertException(e)
        // A cancellation ends the coroutine as cancelled rather than failed, so the parent job is
        // not failed by this error.
        throw CancellationException()
    }
}

suspend inline fun <T> catchRetryException(
    retryTime: Int = 3,
    interval: Long = 5 * 1000L,
    noinline onFailure: (suspend (AlertException) -> Unit)? = null,
    block: () -> T
): T {
    run retry@{
        // The first attempt plus retryTime retries.
        repeat(retryTime + 1) {
            try {
                return@catchRetryException block()
            } catch (e: AlertException) {
                Log.e(
                    "catchRetryException",
                    "suspend run failed at catchRetryException(${e.code}, ${e.msg}) " +
                            "and total time is :$retryTime " +
                            "surplus time：$it " +
                            "interval：$interval",
                    e
                )
                // The value it counts attempts from zero. With the defaults (3, 5000 ms), the
                // block runs up to four times with three 5 s waits, and only the fourth failure
                // reaches the handler.
                if (it == retryTime) {
                    onFailure?.invoke(e)
                    handleAlertException(e)
                    // This leaves only the run block, so control falls through to the final throw.
                    // A negative retryTime makes no attempt and goes straight there.
                    return@retry
                } else {
                    delay(interval)
                }
            }
        }
    }
    throw CancellationException()
}

suspend fun handleAlertException(e: AlertException) {
    // The context is read before switching to Main, so the handler gets the caller's context. With
    // no CoroutineAlert element in it, nothing is handled.
    val context = coroutineContext
    val alert = context[CoroutineAlert]
    withContext(Dispatchers.Main){
        alert?.handleException(context, e)
    }
}

suspend inline fun <T> Deferred<T>.awaitOrNull(
    noinline onFailure: ((AlertException) -> Unit)? = null
): T? {
    try {
        // Only AlertException is caught; every other exception propagates.
        return await()
    } catch (e: AlertException) {
        onFailure?.invoke(e)
    }
    return null
}

suspend fun <T> Deferred<T>.tryAwait(
    onFailure: ((AlertException) -> Unit)? = null,
    block: () -> T
): T {
    try {
        return await()
    } catch (e: AlertException) {
        onFailure?.invoke(e)
    }
    // The fallback runs only after an AlertException.
    return block()
}

fun CoroutineDispatcher.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // CoroutineScope adds a new Job to a context that has none, so the coroutine has no parent and
    // only the returned Job can cancel it.
    return CoroutineScope(this).launch(context, start, block)
}

fun CoroutineDispatcher.launchAndHandle(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onFailure: ((AlertException) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return CoroutineScope(this).launch(context, start) { catchAlertException(onFailure) { block() } }
}

fun <T> CoroutineDispatcher.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    return CoroutineScope(this).async(context, start, block)
}

fun <T> CoroutineDispatcher.asyncAndHandle(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onFailure: ((AlertException) -> Unit)? = null,
    block: suspend CoroutineScope.() -> T
): Job {
    // The Deferred is returned typed as Job, so callers can join or cancel it but cannot await its
    // value without a cast.
    return CoroutineScope(this).async(context, start) { catchAlertException(onFailure) { block() } }
}
