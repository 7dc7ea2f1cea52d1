/*
 * Shows an AlertException's code, msg and cmd as an error toast through UIUtil, but only on the
 * main thread; off it, the error is just logged. The activity is held weakly, so nothing shows
 * once it is gone.
 */
package com.dorratro.base.app.base

import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.dorratro.base.util.UIUtil
import com.dorratro.tt.core.coroutine.CoroutineAlert
import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext

class DefaultAlert(private val activityRef: WeakReference<FragmentActivity?>) : CoroutineAlert() {

    override fun onHandleException(context: CoroutineContext, e: AlertException) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.f("error", "Worker thread can not toast!")
            return
        }
        activityRef.get()?.let {
            UIUtil.toastError(it, e.code, e.msg, e.cmd)
        }
    }
}
