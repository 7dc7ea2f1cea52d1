/*
 * Shows a loading dialog built from an inflated layout with a rotating indicator and a message
 * line. The layout is inflated and its animation started once, at construction. show() then swaps
 * the window's decor content for that layout, and the transparent window background means only the
 * layout is drawn.
 */
package com.dorratro.base.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.dorratro.tt.core.R

/**
 * 每业务自定义的进度圈
 */
class ProgressDialog(context: Context) : Dialog(context) {

    private lateinit var loadingAnimateView: View
    private lateinit var rootView: View
    private lateinit var messageTextView: TextView

    init {
        setupProgressView(context)
    }

    private fun setupProgressView(context: Context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_summer_progress_view, null, false)
        loadingAnimateView = rootView.findViewById<View>(R.id.iv_green_circle)!!
        val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_loading)
        loadingAnimateView.startAnimation(loadingAnimation)
        messageTextView = rootView.findViewById<TextView>(R.id.message_text)!!
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setMessage(message: CharSequence) {
        messageTextView.text = message
    }

    override fun show() {
        super.show()
        // This runs after super.show() has set up the window, so the default dialog content is
        // cleared and replaced by rootView.
        window?.apply {
            (decorView as ViewGroup).removeAllViews()
            (decorView as ViewGroup).addView(rootView)
        }
    }
}
