/*
 * Provides a coroutine scope whose work runs on one dedicated thread under a supervisor job, which
 * reset() swaps out to cancel everything launched so far.
 */
package com.dorratro.tt.core.service

import com.dorratro.tt.core.log.Log
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 专用于网络协程子job的作用域
 *
 * @property myTag String
 * @property mSendCmdDispatcher ExecutorCoroutineDispatcher
 * @property mNetworkJob Job
 * @property mContext CoroutineContext
 * @property coroutineContext CoroutineContext
 * @constructor
 */
class NetworkCoroutineScope : CoroutineScope {

    private val myTag = NetworkCoroutineScope::class.java.simpleName

    // 发送请求的分发器
    private val mSendCmdDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * This is the same single-thread dispatcher, exposed so callers can switch onto it.
     */
    val dispatcher: ExecutorCoroutineDispatcher = mSendCmdDispatcher

    // 协程job
    private var mNetworkJob: Job = SupervisorJob()
    // context
    private var mContext = mSendCmdDispatcher + mNetworkJob
    override val coroutineContext: CoroutineContext get() = mContext

    /**
     * 取消旧的网络任务
     *
     */
    fun reset() {
        Log.i(myTag, "cancel previous network jobs and use new parent job.")
        // Cancels every coroutine launched from this scope so far; a cancelled job would also
        // cancel any new child at once, hence the replacement below.
        mNetworkJob.cancel()
        mNetworkJob = SupervisorJob()
        // Adding a Job replaces the old Job element and keeps the dispatcher.
        mContext += mNetworkJob
    }

}
