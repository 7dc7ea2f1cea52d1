/*
 * Process-wide logging facade that forwards entries to a Logger that init builds once. Calls made
 * before init are kept in a synchronized list along with their pid and thread id, and init replays
 * them in order and then drops the list. Fatal reports bypass the Logger and go to a FatalTracer.
 * Flush and close are sent to the Logger as numbered commands. testInit sets up the Logger without
 * replaying or dropping that list.
 */
package com.dorratro.tt.core.log

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Collections

object Log {
    private const val LOG_TAG = "Log"

    /**
     * Holds entries logged before init; it becomes null after replay, so later calls never buffer.
     */
    @Volatile
    private var logList: MutableList<LogInfo>? = Collections.synchronizedList(mutableListOf())
    /**
     * Null until init or testInit, so exception and command calls made before then are dropped by
     * the safe calls.
     */
    private var sLogImpl: Logger? = null
    private var myPid: Int = 0
    @Volatile
    private var isInit = false
    private var mFatalTracer: FatalTracer? = null

    fun init(
        cfg: ILogConfig,
        loggerFactory: LoggerFactory,
        fatalTracer: FatalTracer? = null
    ) {
        // Repeated calls return here, so the first config, factory and tracer stay in effect.
        if (isInit) {
            return
        }
        mFatalTracer = fatalTracer ?: DefaultTracer
        sLogImpl = loggerFactory.create(cfg)
        myPid = cfg.pid
        // Must be set before the replay, because with isInit false the log calls inside forEach
        // would append to the list being iterated.
        isInit = true
        i(LOG_TAG, "init Log")
        if (cfg.logBeginMsg.isNotBlank()) {
            i(LOG_TAG, cfg.logBeginMsg)
        }
        logList?.let { lst ->
            synchronized(lst) {
                lst.forEach {
                    // Replays each entry with its original pid and thread id, not the current
                    // ones.
                    log(it.tag, it.level, it.msg ?: "null", it.pid, it.tid)
                }
                lst.clear()
                // Nulled inside the lock, so a log call waiting on the lock sees null and prints
                // directly instead of adding to a list already replayed.
                logList = null
            }
        }
    }

    //for unit test
    fun testInit(
        loggerFactory: LoggerFactory = DefaultLoggerFactory(),
        cfg: ILogConfig = EmptyLogConfig(),
        fatalTracer: FatalTracer? = null
    ) {
        if (isInit) {
            return
        }
        // Unlike init, this leaves myPid at 0, prints no start messages and keeps any buffered
        // entries unreplayed.
        mFatalTracer = fatalTracer ?: DefaultTracer
        sLogImpl = loggerFactory.create(cfg)
        isInit = true
    }

    private fun log(
        tag: String?,
        level: LogLevel,
        message: String?,
        pid: Int = myPid,
        tid: Long = Thread.currentThread().id
    ) {
        // The caller's thread id is captured now, so the replayed entry still shows the thread
        // that made it.
        if (!isInit) {
            val logInfo = LogInfo(
                pid = pid,
                tid = tid,
                tag = tag,
                msg = message,
                level = level
            )
            val lst = logList
            if (lst != null) {
                synchronized(lst) {
                    // Checked again under the lock, because init may have replayed and nulled the
                    // list while this call waited; if so, execution falls through to the logger
                    // set by init.
                    if (logList != null) {
                        lst.add(logInfo)
                        return
                    }
                }
            }
        }
        val ptag = tag ?: "null"
        val pmessage = message ?: "null"
        sLogImpl?.println(level, ptag, pmessage, pid, tid)
    }

    fun v(tag: String?, message: String?) {
        log(tag, LogLevel.Verbose, message)
    }

    fun d(tag: String?, message: String?) {
        log(tag, LogLevel.Debug, message)
    }

    fun i(tag: String?, message: String?) {
        log(tag, LogLevel.Info, message)
    }

    fun w(tag: String?, message: String?) {
        log(tag, LogLevel.Warn, message)
    }

    fun e(tag: String?, message: String?) {
        log(tag, LogLevel.Error, message)
    }

    fun e(tag: String?, throwable: Throwable) {
        e(tag, "throwable info at: ", throwable)
    }

    /**
     * Depends only on the tracer, so before init or testInit the report is dropped.
     */
    fun f(tag: String, msg: String, t: Throwable?) {
        mFatalTracer?.fatal(tag, msg, t)
    }

    fun f(tag: String, msg: String) {
        mFatalTracer?.fatal(tag, msg, null)
    }

    fun e(tag: String?, msg: String?, t: Throwable?) {
        if (t == null) {
            e(tag, msg)
        } else {
            // Unlike log(), null becomes an empty string here, and this path skips the pre-init
            // buffer.
            val ptag = tag ?: ""
            val pmessage = msg ?: ""
            sLogImpl?.printException(ptag, pmessage, t, myPid, Thread.currentThread().id)
        }
    }

    fun v(myTag: String?, msgFormat: String?, vararg args: Any?) {
        log(myTag, LogLevel.Verbose, format(msgFormat, *args))
    }

    fun d(myTag: String?, msgFormat: String?, vararg args: Any?) {
        log(myTag, LogLevel.Debug, format(msgFormat, *args))
    }

    fun i(myTag: String?, msgFormat: String?, vararg args: Any?) {
        log(myTag, LogLevel.Info, format(msgFormat, *args))
    }

    fun w(myTag: String?, msgFormat: String?, vararg args: Any?) {
        log(myTag, LogLevel.Warn, format(msgFormat, *args))
    }

    fun trace(tag: String, msgFormat: String, vararg args: Any?) {
        d(tag, msgFormat, *args)
    }

    /**
     * With no args the text is kept unchanged, so "100%" passes through as is. With args it goes
     * through String.format, so "%d items" with 3 gives "3 items". A null format gives "null".
     */
    private fun format(format: String?, vararg args: Any?): String {
        var ret = format
        if (format != null) {
            if (args.isNotEmpty()) {
                ret = format.format(*args)
            }
            if (ret != null) {
                return ret
            } else {
                return "null"
            }
        }
        return "null"
    }

    fun forceFlush() {
        i(LOG_TAG, "force flush")
        flush(true)
    }

    fun flush(isSync: Boolean) {
        // Logged before the command, so the logger receives this note ahead of the flush.
        i(LOG_TAG, "flush $isSync")
        // command 1: flush
        sLogImpl?.sendCommand(1, isSync)
    }

    fun appenderClose() {
        i(LOG_TAG, "close app and appenderClose log")
        // command 2: close
        sLogImpl?.sendCommand(2, null)
    }

    fun dumpStack(stackDumpId: String?) {
        if (stackDumpId == null) {
            return
        }
        // This Throwable is never thrown; printing it records the current call stack with the id
        // as its message, logged at warn level.
        val curr = Throwable(stackDumpId)
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        curr.printStackTrace(pw)
        pw.flush()
        w(LOG_TAG, sw.toString())
    }
}
