/*
 * Holds one stateless helper. It gets the vibrator service, returns early when that service is
 * absent, then picks the vibrate call by SDK level.
 */
package com.dorratro.gameplugin.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object ShakeUtil {

    /**
     * Vibrates once for the given milliseconds; does nothing on a device without a vibrator.
     */
    fun shakeOnce(context: Context, milliseconds: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) {
            return
        }
        // API 26 and later take a one-shot VibrationEffect at default amplitude; older releases
        // use the deprecated overload that takes a long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds.toLong())
        }
    }
}
