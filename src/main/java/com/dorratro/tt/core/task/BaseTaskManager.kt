/*
 * Holds tasks until a start signal, then runs them. executeTasks sets the started flag, runs
 * queued sync tasks on the caller's thread, then launches queued async tasks as one coroutine on
 * TDispatchers.compute; each batch is ordered by descending priority. Once started, addTask runs
 * new tasks right away instead of queuing them; while not started, it files them into the sync or
 * async list by isSync. Subclasses supply execute and may empty a batch in afterTasksExecute.
 */
package com.dorratro.tt.core.task

import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 通用任务管理器
 *
 * @param T 任务类型
 * @property myTag String
 * @property mSyncTaskList MutableList<T>
 * @property mAsyncTaskList MutableList<T>
 * @property mStarted Boolean
 * @property mCoroutineScope CoroutineScope
 * @constructor
 */
abstract class BaseTaskManager<T : Task> {

    /**
     * 子类名
     */
    protected val myTag = javaClass.simpleName ?: "BaseTaskManager"

    /**
     * 同步任务列表，按优先级执行的任务队列
     */
    private val mSyncTaskList = mutableListOf<T>()
    /**
     * 异步任务列表
     */
    private val mAsyncTaskList = mutableListOf<T>()

    /**
     * 是否启动
     */
    private var mStarted = false

    /**
     * 协程作用域
     */
    private val mCoroutineScope by lazy { CoroutineScope(TDispatchers.compute) }

    /**
     * 执行任务
     *
     * @param task T 任务
     */
    abstract fun execute(task: T)

    /**
     * 执行完成后的调用
     *
     * @param taskList MutableList<T> 任务队列
     */
    protected open fun afterTasksExecute(taskList: MutableList<T>) {}

    /**
     * 添加任务
     *
     * @param task T
     */
    fun addTask(task: T) {
        // Locking keeps the started check and the enqueue from interleaving with a flag change in
        // executeTasks.
        synchronized(this) {
            if (mStarted) {
                if (task.isSync) {
                    execute(task)
                } else {
                    // Each async task added after start gets its own coroutine, not tied to
                    // priority order.
                    mCoroutineScope.launch {
                        execute(task)
                    }
                }
            } else if (task.isSync) {
                mSyncTaskList.add(task)
            } else {
                mAsyncTaskList.add(task)
            }
        }
    }

    /**
     * 执行任务
     *
     * @param isStarted Boolean
     */
    protected fun executeTasks(isStarted: Boolean) {
        synchronized(this) {
            mStarted = isStarted
        }

        if (mSyncTaskList.isNotEmpty()) {
            Log.i(myTag, "sync task begin")
            // The sort is stable: priorities 1, 999, 1 run as 999, then both 1s in the order they
            // were added.
            mSyncTaskList.sortedByDescending { it.priority() }.forEach {
                execute(it)
            }
            Log.i(myTag, "execute ${mSyncTaskList.size} tasks. app sync task end")
            afterTasksExecute(mSyncTaskList)
        }

        if (mAsyncTaskList.isNotEmpty()) {
            mCoroutineScope.launch {
                Log.i(myTag, "app async task begin")
                mAsyncTaskList.sortedByDescending { it.priority() }.forEach {
                    execute(it)
                }
                Log.i(myTag, "execute ${mAsyncTaskList.size} tasks. app async task end.")
                afterTasksExecute(mAsyncTaskList)
            }
        }
    }

}
