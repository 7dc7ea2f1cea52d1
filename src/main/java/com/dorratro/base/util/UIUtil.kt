package com.dorratro.base.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.dorratro.base.widget.ProgressDialog

/**
 * Toasts and the one shared progress dialog. Call on the main thread.
 */
object UIUtil {
    private var progressDialog: ProgressDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    private val dismissTask = Runnable { dismissProgress() }

    /**
     * Shows the progress dialog with msg, replacing one already shown; a positive timeoutMs
     * dismisses it after that time.
     */
    fun showProgress(context: Context?, msg: String, cancellable: Boolean = true, timeoutMs: Int = 0) {
        if (context == null) {
            return
        }
        dismissProgress()
        progressDialog = ProgressDialog(context).apply {
            setMessage(msg)
            setCancelable(cancellable)
            show()
        }
        if (timeoutMs > 0) {
            handler.postDelayed(dismissTask, timeoutMs.toLong())
        }
    }

    fun dismissProgress() {
        handler.removeCallbacks(dismissTask)
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        progressDialog = null
    }

    fun toast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun toast(context: Context?, @StringRes resId: Int) {
        toast(context, context?.getString(resId))
    }

    /**
     * Shows the message with its error code (and command), or the local text for the code when
     * msg is blank.
     */
    fun toastError(context: Context?, code: Int, msg: String?, cmd: Int = ErrorMsgUtil.DUMMY_CMD) {
        toast(context, ErrorMsgUtil.wrapMsg(code, msg ?: "", cmd))
    }

    fun toastError(context: Context?, code: Int, @StringRes resId: Int) {
        toastError(context, code, context?.getString(resId))
    }
}
