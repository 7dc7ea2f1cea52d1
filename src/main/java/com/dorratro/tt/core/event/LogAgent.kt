/*
 * Routes EventBus's internal log messages into the app's Log and picks the Log method from the
 * java.util.logging level.
 */
package com.dorratro.tt.core.event

import com.dorratro.tt.core.log.Log
import java.util.logging.Level
import org.greenrobot.eventbus.Logger

internal class LogAgent : Logger {
    override fun log(level: Level?, msg: String?) {
        log(level, msg, null)
    }

    override fun log(level: Level?, msg: String?, th: Throwable?) {
        // A throwable takes priority over the level: it is logged with Log.f, and a null message
        // becomes an empty string.
        if (null != th) {
            Log.f(TAG, msg ?: "", th)
        } else {
            when (level) {
                null -> {
                    // In this branch th is always null, so each line ends with " --- null".
                    Log.d(TAG, "$msg --- $th")
                }
                Level.OFF -> {
                    // logging switched off
                }
                Level.INFO -> {
                    Log.i(TAG, "$msg --- $th")
                }
                Level.WARNING -> {
                    Log.w(TAG, "$msg --- $th")
                }
                Level.ALL -> {
                    Log.v(TAG, "$msg --- $th")
                }
                else -> {
                    // Levels without a branch of their own, such as SEVERE, FINE or CONFIG, are
                    // logged at debug.
                    Log.d(TAG, "$msg --- $th")
                }
            }
        }
    }
}
