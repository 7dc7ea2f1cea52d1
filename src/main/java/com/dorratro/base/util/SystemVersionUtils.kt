/*
 * Answers whether the running device's API level is at least a given threshold, as a property and
 * a set of boolean checks.
 */
package com.dorratro.base.util

import android.os.Build

object SystemVersionUtils {
    /**
     * Same threshold as hasNougat (24).
     */
    val isAndroidNPlus: Boolean
        get() = Build.VERSION.SDK_INT >= 24
    fun hasKitKat(): Boolean =
        Build.VERSION.SDK_INT >= 19
    fun hasLollipop(): Boolean =
        Build.VERSION.SDK_INT >= 21

    fun hasMarshmallow(): Boolean =
        Build.VERSION.SDK_INT >= 23

    fun hasNougat(): Boolean =
        Build.VERSION.SDK_INT >= 24

    fun hasO(): Boolean =
        Build.VERSION.SDK_INT >= 26

    fun hasP(): Boolean =
        Build.VERSION.SDK_INT >= 28

    fun hasQ(): Boolean =
        Build.VERSION.SDK_INT >= 29
}
