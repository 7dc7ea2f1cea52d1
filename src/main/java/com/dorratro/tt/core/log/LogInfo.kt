/*
 * One log call captured before Log.init, kept so it can be replayed with its original pid and
 * thread id.
 */
package com.dorratro.tt.core.log

data class LogInfo(
    val level: LogLevel,
    val pid: Int = 0,
    val tid: Long = 0,
    val tag: String? = null,
    val msg: String? = null
)
