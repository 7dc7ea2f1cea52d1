/*
 * Main scope whose context (exception guardian, SupervisorJob and dispatcher) is built on first
 * access; with a supervisor job, one child's failure does not cancel its siblings.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

class LazyMainCoroutineScope(dispatcher: MainCoroutineDispatcher = Dispatchers.Main) : MainCoroutineScope {
    private var mJob: Job? = null

    private val mCoroutineContext by lazy {
        CoroutineExceptionGuardian +
                (mJob ?: SupervisorJob().also { mJob = it }) +
                dispatcher
    }

    override val coroutineContext: CoroutineContext
        get() = mCoroutineContext

    override fun cancelJob() {
        // Before the context is first accessed mJob is null, so nothing is cancelled; once
        // cancelled, the job stays cancelled, since resetParentJob only logs.
        mJob?.cancel()
    }

    override fun resetParentJob() {
        Log.f("LazyMainCoroutineScope", "not support resetParentJob!")
    }
}
