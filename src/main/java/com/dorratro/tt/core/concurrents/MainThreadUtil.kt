/*
 * Gives static access to the injected main-thread executor. Its init block passes the object to
 * BaseComponent on first access, which is expected to set mainExecutor; any method used before
 * that throws UninitializedPropertyAccessException.
 */
package com.dorratro.tt.core.concurrents

import com.dorratro.tt.core.BaseComponent
import javax.inject.Inject

/**
 * Description:主线程相关
 */
object MainThreadUtil {

    @set:Inject
    lateinit var mainExecutor: MainExecutor

    init {
        BaseComponent.injectMainThread(this)
    }

    //判断是否为主线程
    fun isMainThread(): Boolean {
        return mainExecutor.isMainThread()
    }

    /**
     * Runs inline when already on the main thread and otherwise posts; the Runnable overload below
     * always posts.
     */
    fun runOnMain(runnable: () -> Unit) {
        if (isMainThread()) {
            runnable.invoke()
        } else {
            mainExecutor.execute {
                runnable.invoke()
            }
        }
    }

    fun runOnMain(runnable: Runnable) {
        mainExecutor.execute(runnable)
    }

    fun postDelayed(runnable: Runnable?, delayMillis: Long) {
        if (runnable != null) {
            mainExecutor.postDelayed(runnable, delayMillis)
        }
    }

    fun removeCallbacks(runnable: Runnable?) {
        if (runnable != null) {
            mainExecutor.removeTask(runnable)
        }
    }
}
