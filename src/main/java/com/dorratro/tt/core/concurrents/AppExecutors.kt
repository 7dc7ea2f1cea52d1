/*
 * Lists the executors the app hands out by kind, plus a check for whether the current thread is
 * the main one.
 */
package com.dorratro.tt.core.concurrents

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

interface AppExecutors {
    fun diskIO(): Executor
    fun compute(): Executor
    fun scheduledExecutor(): ScheduledExecutorService
    fun mainThread(): MainExecutor
    fun databaseIO(): Executor
    fun isMainThread(): Boolean
}
