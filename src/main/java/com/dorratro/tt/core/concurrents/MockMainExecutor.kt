/*
 * Runs Runnables on the main dispatcher through coroutines and keeps each pending task's Job in a
 * map keyed by its Runnable, so removeTask can cancel it before it runs. Each task removes its own
 * entry just before running. Posting the same Runnable twice keeps only the newer Job in the map.
 */
package com.dorratro.tt.core.concurrents

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MockMainExecutor : MainExecutor {
    private val dispatcher = Dispatchers.Main
    private val scope = CoroutineScope(dispatcher)
    private val jobs = ConcurrentHashMap<Runnable, Job>()

    override fun isMainThread(): Boolean {
        return !dispatcher.immediate.isDispatchNeeded(EmptyCoroutineContext)
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        jobs[runnable] = scope.launch {
            delay(delayMillis)
            jobs.remove(runnable)
            runnable.run()
        }
    }

    override fun removeTask(runnable: Runnable) {
        jobs.remove(runnable)?.cancel()
    }

    override fun execute(runnable: Runnable) {
        // LAZY start puts the job in the map before its body can run and remove it, so a finished
        // task leaves no stale entry.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            jobs.remove(runnable)
            runnable.run()
        }
        jobs[runnable] = job
        job.start()
    }
}
