package com.dorratro.analytics.sdk

/**
 * Receives the SDK's log lines and errors once registered with registerRedirectHandler.
 */
interface QAHandler {
    fun log(level: QALogLevel, tag: String, message: String)

    fun error(error: QAError)
}
