/*
 * The levels that RedirectHandler maps to Android's verbose, info and error log calls.
 */
package com.dorratro.analytics.sdk

enum class QALogLevel {
    VERBOSE,
    INFO,
    ERROR
}
