/*
 * Exposes coroutine dispatchers built over the disk, compute and database executors of an
 * AppExecutors, plus the main dispatcher. The init block passes the object to
 * BaseComponent.injectDispatcher before any lazy property runs. Each dispatcher is created once,
 * on first use, and then reused.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.BaseComponent
import com.dorratro.tt.core.concurrents.AppExecutors
import com.dorratro.tt.core.concurrents.DefaultExecutors
import com.dorratro.tt.core.log.Log

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object TDispatchers {
    @set:Inject
    var mAppExecutors: AppExecutors? = null

    /**
     * This is resolved once, on the first dispatcher access, falling back to DefaultExecutors when
     * nothing was set. Assigning mAppExecutors afterwards does not change any dispatcher.
     */
    private val executors: AppExecutors by lazy {
        mAppExecutors ?: run {
            Log.f("TDispatchers", "DefaultExecutors just for test!")
            DefaultExecutors()
        }
    }

    init {
        BaseComponent.injectDispatcher(this)
    }

    val diskIO: CoroutineDispatcher by lazy { executors.diskIO().asCoroutineDispatcher() }

    val compute: CoroutineDispatcher by lazy { executors.compute().asCoroutineDispatcher() }

    val dbIO: CoroutineDispatcher by lazy { executors.databaseIO().asCoroutineDispatcher() }

    val Main: MainCoroutineDispatcher by lazy { Dispatchers.Main }
}
