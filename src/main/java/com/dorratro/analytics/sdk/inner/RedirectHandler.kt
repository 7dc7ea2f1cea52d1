package com.dorratro.analytics.sdk.inner

import android.util.Log
import com.dorratro.analytics.sdk.QAError
import com.dorratro.analytics.sdk.QAErrorCode
import com.dorratro.analytics.sdk.QAHandler
import com.dorratro.analytics.sdk.QALogLevel

/**
 * Passes the SDK's log lines and errors to the registered QAHandler. Without one, log lines go
 * to the Android log and errors are dropped.
 */
object RedirectHandler {

    @Volatile
    private var handler: QAHandler? = null

    fun registerHandler(handler: QAHandler) {
        this.handler = handler
    }

    fun unregisterHandler() {
        handler = null
    }

    fun log(level: QALogLevel, tag: String, message: String) {
        val current = handler
        if (current != null) {
            current.log(level, tag, message)
            return
        }
        when (level) {
            QALogLevel.VERBOSE -> Log.v(tag, message)
            QALogLevel.INFO -> Log.i(tag, message)
            QALogLevel.ERROR -> Log.e(tag, message)
        }
    }

    fun error(code: QAErrorCode, extendMessage: String? = null) {
        handler?.error(QAError(code, extendMessage))
    }
}
