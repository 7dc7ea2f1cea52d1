/*
 * Builds a main-dispatcher scope whose context combines the dispatcher, CoroutineExceptionGuardian
 * and a SupervisorJob held in mJob. cancelJob cancels that job. resetParentJob then installs a
 * fresh job, so the same scope can launch again after a cancel.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

class ResumeMainCoroutineScope
constructor(dispatcher: MainCoroutineDispatcher = Dispatchers.Main) : MainCoroutineScope {

    companion object {
        private const val myTag = "ResumeScope"
    }

    // This is always the Job element of mCoroutineContext; both are replaced together.
    private var mJob: Job? = null
    private var mCoroutineContext: CoroutineContext

    init {
        mCoroutineContext = dispatcher.plus(CoroutineExceptionGuardian).plus(SupervisorJob().also { mJob = it })
    }

    override val coroutineContext: CoroutineContext
        get() = mCoroutineContext


    override fun cancelJob() {
        mJob?.cancel()
        Log.d(myTag, "cancelJob $mJob")
    }

    override fun resetParentJob() {
        val job = mJob
        // Only a cancelled or completed job is replaced; plus swaps the Job element, so later children attach
        // to the new one.
        val isParentCancel = job==null||job.isCancelled||job.isCompleted
        Log.d(myTag, "resetParentJob $job $isParentCancel")
        if (isParentCancel){
            mCoroutineContext = mCoroutineContext.plus(SupervisorJob().also { mJob = it })
        }
    }

}
