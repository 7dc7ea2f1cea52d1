package com.dorratro.tgame.inject

import android.content.Context
import android.os.Process
import com.dorratro.tgame.BuildConfig
import com.dorratro.tt.core.log.ILogConfig
import com.dorratro.tt.core.log.LogLevel
import java.io.File

/**
 * The app's log settings: files "tgame*.log" under the app's files dir, every level in debug
 * builds and info and above otherwise.
 */
class AppLogConfig(context: Context) : ILogConfig {
    override val logRootDir: String = File(context.filesDir, "log").path
    override val fileDir: String = File(logRootDir, "xlog").path
    override val filePrefix: String = "tgame"
    override val fileSuffix: String = ".log"
    override val encryptedKey: String? = null
    override val cacheDir: String = File(context.cacheDir, "xlog").path
    override val pid: Int = Process.myPid()
    override val logBeginMsg: String = "app start"
    override val enableDebug: Boolean = BuildConfig.DEBUG
    override val outputLogLevel: LogLevel = if (enableDebug) LogLevel.Verbose else LogLevel.Info
}
