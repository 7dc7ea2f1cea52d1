/*
 * Pairs an error code with an optional extra message, null by default.
 */
package com.dorratro.analytics.sdk

data class QAError(
        val code: QAErrorCode,
        val extendMessage: String? = null,
)
