package com.dorratro.tt.core.log

/**
 * Writes the records that Log hands over once it is initialised.
 */
interface Logger {
    fun println(logLevel: LogLevel, tag: String, msg: String, pid: Int, tid: Long)

    fun printException(tag: String, msg: String, tr: Throwable, pid: Int, tid: Long)

    /**
     * Log sends 1 (flush, data is the sync flag) and 2 (close).
     */
    fun sendCommand(cmd: Int, data: Any?)
}
