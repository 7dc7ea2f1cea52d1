/*
 * Context helpers that read display metrics and resources for sizes, density and colours.
 */
package com.dorratro.base.extensions

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.dorratro.base.util.SystemVersionUtils

import kotlin.math.roundToInt

fun Context.screenWidth() = resources.displayMetrics.widthPixels

fun Context.screenHeight() = resources.displayMetrics.heightPixels

fun Context.densityDpi() = resources.displayMetrics.densityDpi

/**
 * 320 equals DisplayMetrics.DENSITY_XHDPI, so only screens denser than xhdpi count.
 */
fun Context.isSuperDpi() = this.densityDpi() > 320

fun Context.dpToPixel(dp: Int): Int {
    val density: Float = resources.displayMetrics.density
    // Rounds to nearest: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which rounds to 5.
    return (dp * density).roundToInt()
}

fun Context.pixelToDip(pxValue: Int): Int {
    val scale: Float = resources.displayMetrics.density
    // Adds 0.5 before truncating: 25 px at density 1.5 is 16.67, plus 0.5 gives 17.17, which
    // becomes 17.
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.getDimensionPixelSize(id: Int) = resources.getDimensionPixelSize(id)

@ColorInt
fun Context.getColour(@ColorRes id: Int) = if (SystemVersionUtils.hasMarshmallow()) {
    getColor(id)
} else {
    @Suppress("DEPRECATION")
    resources.getColor(id)
}

fun Context.keyboardMinHeight() = dpToPixel(180)
