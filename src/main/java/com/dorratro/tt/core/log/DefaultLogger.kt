/*
 * Writes log lines and exceptions to standard output, prefixed with thread id and tag, and ignores
 * the level and pid arguments.
 */
package com.dorratro.tt.core.log

class DefaultLogger : Logger {
    override fun println(logLevel: LogLevel, tag: String, msg: String, pid: Int, tid: Long) {
        println("[$tid]$tag: $msg")
    }

    override fun printException(tag: String, msg: String, tr: Throwable, pid: Int, tid: Long) {
        println("[error][$tid]$tag: $msg")
        // The stack trace goes to standard error, separately from the line printed above.
        tr.printStackTrace()
    }

    override fun sendCommand(cmd: Int, data: Any?) {
        println("cmd $cmd, data $data")
    }
}
