/*
 * Forwards each log level to XXLog, prefixing the tag with a shared prefix. A null message becomes
 * empty, and a null tag is rendered as the text "null".
 */
package com.dorratro.gameplugin.util

import com.qw.flutter.xlog.XXLog

object LogUtils {
    private const val TAG = "N.MiniGameLibLog>>"

    fun v(tag: String?, message: String?) {
        XXLog.v("$TAG$tag", message ?: "")
    }

    fun d(tag: String?, message: String?) {
        XXLog.d("$TAG$tag", message ?: "")
    }

    fun i(tag: String?, message: String?) {
        XXLog.i("$TAG$tag", message ?: "")
    }

    fun w(tag: String?, message: String?) {
        XXLog.w("$TAG$tag", message ?: "")
    }

    fun e(tag: String?, message: String?) {
        XXLog.e("$TAG$tag", message ?: "")
    }
}
