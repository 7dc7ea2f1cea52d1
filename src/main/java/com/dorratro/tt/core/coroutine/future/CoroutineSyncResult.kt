/*
 * Blocks the calling thread until a suspend block, run in the given scope, finishes or the timeout
 * in seconds passes, and returns the block's value or null. waitCoroutineDone reads the shared
 * supportedCompletableFuture flag on each call to choose between two paths: a coroutines future
 * with a timed get, or a launched coroutine that releases a one-count latch.
 */
package com.dorratro.tt.core.coroutine.future

import com.dorratro.tt.core.log.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future
import kotlinx.coroutines.launch

object CoroutineSyncResult {
    private const val myTag = "CoroutineSync"

    /**
     * Mutable switch read on every call; setting it to false sends later calls down the latch
     * path.
     */
    var supportedCompletableFuture = true

    fun <T> waitCoroutineDone(scope: CoroutineScope, waitingSeconds: Long = 90, block: suspend () -> T): T? {
        return if (supportedCompletableFuture) {
            completableFuture(scope, waitingSeconds, block)
        } else {
            mockFuture(scope, waitingSeconds, block)
        }
    }

    /**
     * If block throws, the latch is still counted down, so the caller stops waiting and gets null.
     */
    private fun <T> mockFuture(scope: CoroutineScope, waitingSeconds: Long, block: suspend () -> T): T? {
        var result: T? = null
        Log.i(myTag, "begin to wait.")
        val latch = CountDownLatch(1)
        scope.launch {
            try {
                result = block()
            } finally {
                latch.countDown()
            }
        }
        // The await result is ignored, so after a timeout the method returns result as it stands,
        // which is null unless block already assigned it.
        latch.await(waitingSeconds, TimeUnit.SECONDS)
        Log.i(myTag, "after wait $result")
        return result
    }

    private fun <T> completableFuture(scope: CoroutineScope, waitingSeconds: Long, block: suspend () -> T): T? {
        return try {
            scope.future { block() }.get(waitingSeconds, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Log.f(myTag, "completableFuture failed.", e)
            null
        }
    }
}
