/*
 * Connects the app's logging layer to XLogWrapper. create copies the config's file directory and
 * name prefix into an XLogConfig, initializes the wrapper with it, and returns a private logger
 * bound to the config's output level. The logger and create both use XLogWrapper.getInstance(), so
 * they act on one shared wrapper, and each create call runs init again.
 */
package com.dorratro.tgame.inject

import android.content.Context
import com.dorratro.tt.core.log.ILogConfig
import com.dorratro.tt.core.log.LogLevel
import com.dorratro.tt.core.log.Logger
import com.dorratro.tt.core.log.LoggerFactory
import com.qw.flutter.xlog.XLogConfig
import com.qw.flutter.xlog.XLogWrapper
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Makes the Logger behind com.dorratro.tt.core.log.Log: records go to XLogWrapper (logcat and
 * the log file in the config's fileDir), dropping those below the config's outputLogLevel.
 */
class XLogLoggerFactory(private val context: Context) : LoggerFactory {
    override fun create(config: ILogConfig): Logger {
        val xlogConfig = XLogConfig().apply {
            logDir = config.fileDir
            namePrefix = config.filePrefix
        }
        XLogWrapper.getInstance().init(context, xlogConfig)
        return XLogLogger(config.outputLogLevel)
    }

    private class XLogLogger(private val outputLevel: LogLevel) : Logger {
        private val xlog = XLogWrapper.getInstance()

        override fun println(logLevel: LogLevel, tag: String, msg: String, pid: Int, tid: Long) {
            // printException has no such check, so exception records are written at any output
            // level.
            if (logLevel < outputLevel) {
                return
            }
            val level = when (logLevel) {
                LogLevel.Verbose -> "v"
                LogLevel.Debug -> "d"
                LogLevel.Info -> "i"
                LogLevel.Warn -> "w"
                LogLevel.Error -> "e"
            }
            // Each message is prefixed with the process and thread ids, e.g. pid 1200 and tid 5
            // give "[1200:5] msg".
            xlog.printLog(level, tag, "[$pid:$tid] $msg")
        }

        override fun printException(tag: String, msg: String, tr: Throwable, pid: Int, tid: Long) {
            // The stack trace text, with causes as printStackTrace prints them, follows the
            // message on a new line.
            val trace = StringWriter().also { tr.printStackTrace(PrintWriter(it)) }
            xlog.printLog("e", tag, "[$pid:$tid] $msg\n$trace")
        }

        /**
         * Flush (1) and close (2) both write out what is buffered.
         */
        override fun sendCommand(cmd: Int, data: Any?) {
            // Any other command is ignored.
            if (cmd == 1 || cmd == 2) {
                xlog.appenderFlush()
            }
        }
    }
}
