/*
 * Holds one shared coroutine scope on the main dispatcher plus a lazily created single-thread
 * dispatcher for background work. Callers start jobs through launch, and dispose cancels every job
 * started so far, then installs a fresh main scope so later launch calls still run. The IO
 * dispatcher is created on first use and is not closed by dispose.
 */
package com.dorratro.vap_plugin

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object VapScope {
    private var mScope = CoroutineScope(Dispatchers.Main)

    fun launch(context: CoroutineContext = EmptyCoroutineContext,
               start:CoroutineStart  = CoroutineStart.DEFAULT,
               block: suspend CoroutineScope.() -> Unit): Job = mScope.launch(context, start, block)

    fun dispose() {
        mScope.cancel()
        mScope = CoroutineScope(Dispatchers.Main)
    }

    val IO: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
}
