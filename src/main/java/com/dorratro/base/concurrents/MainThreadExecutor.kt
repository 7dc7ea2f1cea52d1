/*
 * Runs work on the Android main thread through one Handler bound to the main looper. execute runs
 * the command inline if the caller is already on the main thread, otherwise it posts it. Delayed
 * tasks are posted and removed through that same handler.
 */
package com.dorratro.base.concurrents

import android.os.Handler
import android.os.Looper
import com.dorratro.tt.core.concurrents.MainExecutor

class MainThreadExecutor :MainExecutor{

    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        if (isMainThread()) {
            command.run()
        } else {
            mainThreadHandler.post(command)
        }
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainThreadHandler.postDelayed(runnable, delayMillis)
    }

    override fun removeTask(runnable: Runnable) {
        mainThreadHandler.removeCallbacks(runnable)
    }

    override fun isMainThread(): Boolean {
        // Compares the main looper's thread with the current thread by reference identity.
        return Looper.getMainLooper().thread === Thread.currentThread()
    }
}
