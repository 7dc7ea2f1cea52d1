/*
 * Fragment helpers that read lifecycle state and resource values (colors, pixel sizes) through the
 * fragment's own resources.
 */
package com.dorratro.base.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dorratro.base.util.SystemVersionUtils

/**
 * True while the fragment's lifecycle is in STARTED or RESUMED.
 */
inline val Fragment.isStarted get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

@Suppress("DEPRECATION")
fun Fragment.getColor(id: Int): Int {
    if (SystemVersionUtils.hasMarshmallow()) {
        resources.getColor(id, null)
    }
    return resources.getColor(id)
}

fun Fragment.getDimensionPixelSize(resId:Int) = resources.getDimensionPixelSize(resId)
