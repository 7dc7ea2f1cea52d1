package com.dorratro.base.widget.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's content view and reports when the soft keyboard shows or hides. The
 * keyboard counts as shown when the visible frame is more than a quarter shorter than the root.
 */
class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }

    private val contentView: View = activity.findViewById<View>(android.R.id.content)!!
    private var keyBoardListener: KeyBoardListener? = null
    private var lastShown = false

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(listener: KeyBoardListener?) {
        keyBoardListener = listener
    }

    override fun onGlobalLayout() {
        val rootHeight = contentView.rootView.height
        if (rootHeight <= 0) {
            return
        }
        val visible = Rect()
        contentView.getWindowVisibleDisplayFrame(visible)
        val keyboardHeight = rootHeight - visible.bottom
        val shown = keyboardHeight > rootHeight / 4
        if (shown != lastShown) {
            lastShown = shown
            keyBoardListener?.onKeyboardChange(shown, if (shown) keyboardHeight else 0)
        }
    }

    fun destroy() {
        keyBoardListener = null
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
