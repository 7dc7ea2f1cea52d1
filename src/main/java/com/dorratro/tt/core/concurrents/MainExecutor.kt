/*
 * Extends Executor with delayed posting, cancelling a posted task and a main-thread check.
 */
package com.dorratro.tt.core.concurrents

import java.util.concurrent.Executor

interface MainExecutor : Executor {
    fun postDelayed(runnable: Runnable, delayMillis: Long)
    fun removeTask(runnable: Runnable)
    fun isMainThread(): Boolean
}
