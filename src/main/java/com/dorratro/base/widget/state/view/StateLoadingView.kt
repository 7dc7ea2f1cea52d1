/*
 * Provides a centered loading indicator with a rotating image and a message, as a FrameLayout that
 * can be placed over other content. When outSideClickable is false, every touch that reaches this
 * view's own handling is consumed. When it is true, touches go through normal FrameLayout
 * handling.
 */
package com.dorratro.base.widget.state.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.dorratro.tt.core.R

/**
 * 每业务自定义的进度圈
 */
class StateLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var loadingAnimateView: View
    private lateinit var messageTextView: TextView

    private var outSideClickable = true

    init {
        setupProgressView(context)
    }

    private fun setupProgressView(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_summer_progress_view, null, false)
        loadingAnimateView = rootView.findViewById<View>(R.id.iv_green_circle)!!
        val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_loading)
        loadingAnimateView.startAnimation(loadingAnimation)
        messageTextView = rootView.findViewById<TextView>(R.id.message_text)!!
        // Wrap-content size with center gravity keeps the indicator centered however large this
        // layout is stretched.
        addView(rootView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun outSideClickable(outSideClickable: Boolean) {
        this.outSideClickable = outSideClickable
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true claims the event, so views underneath do not receive it.
        if(!outSideClickable) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The default empty text clears the message; null also leaves the text empty.
     */
    fun setMessage(message: CharSequence? = "") {
        messageTextView.text = message
    }
}
