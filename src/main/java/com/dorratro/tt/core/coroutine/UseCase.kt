/*
 * Subclasses implement build, and callers run it through execute, which logs an AlertException,
 * passes it to onFailure and handleAlertException, then rethrows it as cancellation; throttle
 * gates calls by time per instance.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException

import java.util.concurrent.CancellationException

abstract class UseCase<in Params, out T> {
    protected val myTag = this::class.java.simpleName
    private var mLastRequestTime = 0L

    protected abstract suspend fun build(params: Params): T


    suspend fun execute(params: Params, onFailure: ((AlertException) -> Unit)? = null): T {
        return try {
            build(params)
        } catch (e: AlertException) {
            Log.e("catchAlertException", "suspend run failed at AlertException(${e.code}, ${e.msg})", e)
            onFailure?.invoke(e)
            handleAlertException(e)
            throw CancellationException()
        }
    }

    /*
    * 在指定时间[duration]中只执行一次[params]的[build]方法，否则抛出CancellationException
    * */
    suspend fun throttle(duration: Long = 1000L, params: Params, onFailure: ((AlertException) -> Unit)? = null): T {
        val now = System.currentTimeMillis()
        val elapsed = now - mLastRequestTime
        // With duration 1000, a last call at 5000 and now at 5800, elapsed is 800, so the call is
        // cancelled; the initial zero timestamp lets the first call through.
        if (elapsed <= duration) {
            Log.i(myTag, "$now(current) - $mLastRequestTime(last) = $elapsed <= $duration(duration), cancel execute.")
            throw CancellationException()
        }
        mLastRequestTime = System.currentTimeMillis()
        return execute(params) {
            // Clearing the timestamp on failure lets the next call run at once instead of waiting
            // out duration.
            mLastRequestTime = 0
            onFailure?.invoke(it)
        }
    }
}
