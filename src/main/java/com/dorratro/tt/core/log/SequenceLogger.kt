/*
 * Passes each log line, exception and command to every logger in list order. An exception from one
 * logger stops the later ones from receiving that call, and an empty list makes every call do
 * nothing.
 */
package com.dorratro.tt.core.log

class SequenceLogger(private val loggers: List<Logger>) : Logger {
    override fun println(logLevel: LogLevel, tag: String, msg: String, pid: Int, tid: Long) {
        loggers.forEach {
            it.println(logLevel, tag, msg, pid, tid)
        }
    }

    override fun printException(tag: String, msg: String, tr: Throwable, pid: Int, tid: Long) {
        loggers.forEach {
            it.printException(tag, msg, tr, pid, tid)
        }
    }

    override fun sendCommand(cmd: Int, data: Any?) {
        loggers.forEach {
            it.sendCommand(cmd, data)
        }
    }
}
