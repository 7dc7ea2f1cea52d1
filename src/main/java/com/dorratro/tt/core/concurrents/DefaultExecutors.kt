/*
 * Implements AppExecutors over the shared ExecutorCenter pools, so every instance hands out the
 * same background executors; only the main executor belongs to the instance.
 */
package com.dorratro.tt.core.concurrents

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

class DefaultExecutors(private val mainExecutor: MainExecutor? = null) :
    AppExecutors {
    /**
     * Created on first use, falling back to MockMainExecutor when no executor was passed.
     */
    private val main: MainExecutor by lazy {
        mainExecutor ?: MockMainExecutor()
    }

    override fun diskIO(): Executor {
        return ExecutorCenter.Schedulers.io()
    }

    /**
     * Returns the same io pool as diskIO, so disk and database work share one queue.
     */
    override fun databaseIO(): Executor {
        return ExecutorCenter.Schedulers.io()
    }

    override fun compute(): Executor {
        return ExecutorCenter.Schedulers.compute()
    }

    override fun scheduledExecutor(): ScheduledExecutorService {
        return ExecutorCenter.Schedulers.timebase()
    }

    override fun mainThread(): MainExecutor {
        return main
    }

    override fun isMainThread(): Boolean {
        return main.isMainThread()
    }

}
