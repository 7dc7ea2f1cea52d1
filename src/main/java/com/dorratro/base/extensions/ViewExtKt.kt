/*
 * Kotlin extensions on Android views for setting and testing visibility, reading vertical edges
 * from the platform location calls, fading a view out to GONE, and dropping repeat clicks. The
 * throttled listener keeps its last accepted click time in a view tag, so that state lives on each
 * view.
 */
package com.dorratro.base.extensions

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import com.dorratro.tt.core.R
import com.dorratro.tt.core.log.Log

/**
 * Puts the cursor after the last character with nothing selected.
 */
fun EditText.toSelectionEnd() {
    this.setSelection(this.text.length)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun View.getTopOnScreen(): Int {
    val array = IntArray(2)
    getLocationOnScreen(array)
    return array[1]
}

fun View.getTopInWindow(): Int {
    val array = IntArray(2)
    getLocationInWindow(array)
    return array[1]
}

fun View.getBottomInWindow(): Int {
    val array = IntArray(2)
    getLocationInWindow(array)
    // Top y plus measured height, e.g. top 200 and height 48 give 248.
    return array[1] + height
}

fun View.getBottomOnScreen(): Int {
    val array = IntArray(2)
    getLocationOnScreen(array)
    return array[1] + height
}

fun View.goneWithAlphaAnimation(duration: Long = 500L, callback: ((Int, Animation) -> Unit)? = null) {
    // Only a VISIBLE view fades; for INVISIBLE or GONE no animation starts and no callback fires.
    if (visibility == View.VISIBLE) {
        startAnimation(AlphaAnimation(1.0f, 0.0f).apply {
            setDuration(duration)
            interpolator = AccelerateInterpolator()
            // Callback codes: 0 on start, 1 on end after GONE is set, 2 on repeat.
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                    callback?.invoke(2, animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    gone()
                    callback?.invoke(1, animation)
                }

                override fun onAnimationStart(animation: Animation) {
                    callback?.invoke(0, animation)
                }
            })
        })
    }
}

fun View.setThrottleListener(throttle: Int = 500, listener: (View) -> Unit) {
    setOnClickListener { view ->
        val tag = getTag(R.id.view_throttle_click_listener_id)?.toString()
        // A missing or unparsable tag counts as 0, so a first click passes.
        val lastClickTime = tag?.toLongOrNull() ?: 0L
        val now = System.currentTimeMillis()
        // With throttle 500 and last click 1000, a click at 1400 is dropped without moving the
        // stamp, and one at 1501 runs.
        if (now - lastClickTime > throttle) {
            setTag(R.id.view_throttle_click_listener_id, now)
            listener(view)
        } else {
            Log.d("setThrottleListener", "do not invoke for lastClickTime $lastClickTime")
        }
    }
}
