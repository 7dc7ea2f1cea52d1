/*
 * Settings passed to a LoggerFactory when Log.init builds its logger.
 */
package com.dorratro.tt.core.log

interface ILogConfig {
    val logRootDir: String
    val fileDir: String
    val filePrefix: String
    val fileSuffix: String
    val encryptedKey: String?
    val cacheDir: String

    /**
     * Log.init copies this value as the default pid for every later entry.
     */
    val pid : Int

    /**
     * Log.init prints this as an extra info line, but only when it is not blank.
     */
    val logBeginMsg : String

    /**
     * 输出日志级别
     */
    val outputLogLevel: LogLevel

    val enableDebug: Boolean
}
