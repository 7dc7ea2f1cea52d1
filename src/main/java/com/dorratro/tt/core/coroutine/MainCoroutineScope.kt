/*
 * CoroutineScope that also lets callers cancel its children and reset its parent job.
 */
package com.dorratro.tt.core.coroutine

import kotlinx.coroutines.CoroutineScope

/**
 * 允许控制 cancel
 */
interface MainCoroutineScope : CoroutineScope {

    /**
     * 取消所有子协程
     */
    fun cancelJob()

    fun resetParentJob()
}
