/*
 * Log configuration with blank paths, no encryption key, pid 0, verbose output and debug enabled;
 * Log.testInit uses it by default.
 */
package com.dorratro.tt.core.log

class EmptyLogConfig(
    override val logBeginMsg: String = ""
) : ILogConfig {

    override val outputLogLevel: LogLevel
        get() = LogLevel.Verbose
    override val cacheDir: String
        get() = ""

    override val enableDebug: Boolean
        get() = true
    override val encryptedKey: String?
        get() = null

    override val fileDir: String
        get() = ""
    override val filePrefix: String
        get() = ""
    override val fileSuffix: String
        get() = ""
    override val logRootDir: String
        get() = ""
    /**
     * If this config is passed to Log.init, 0 becomes the default pid stamped on every later
     * entry.
     */
    override val pid: Int
        get() = 0

}
