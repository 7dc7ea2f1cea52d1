/*
 * Holds the shared coroutine scope on the main dispatcher that AndroidCallFlutter launches its
 * channel calls in, plus a lazily created single-thread dispatcher. dispose cancels every job
 * started so far and installs a fresh scope, so later launch calls still run.
 */
package com.dorratro.gameplugin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object GameScope {

    private var mScope = CoroutineScope(Dispatchers.Main)

    // Single-threaded dispatcher, created on first use
    val IO: ExecutorCoroutineDispatcher by lazy {
        val service = Executors.newSingleThreadExecutor()
        service.asCoroutineDispatcher()
    }


    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Launches in whichever scope is current. Jobs started before a dispose are cancelled, and
        // jobs started after it go to the new scope.
        return mScope.launch(context, start, block)
    }

    fun dispose() {
        mScope.cancel()
        // Replacing the scope keeps launch usable after dispose, because a cancelled scope would
        // cancel each new job at once.
        mScope = CoroutineScope(Dispatchers.Main)
    }
}
