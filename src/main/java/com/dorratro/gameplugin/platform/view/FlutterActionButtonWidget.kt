/*
 * Implements the engine's action button by forwarding show, hide and text calls to Flutter through
 * AndroidCallFlutter. The click listener that the engine registers is stored and runs when Flutter
 * reports a tap through onTap.
 */
package com.dorratro.gameplugin.platform.view

import com.dorratro.gameplugin.AndroidCallFlutter
import org.cocos2dx.lib.ActionButtonWidget

class FlutterActionButtonWidget: ActionButtonWidget {
    private var mListener: (() -> Unit)? = null

    override fun hide() {
        AndroidCallFlutter.hideInputActionButton()
    }

    override fun setText(text: String) {
        AndroidCallFlutter.setActionButtonText(text)
    }

    override fun setOnClickListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun show() {
        AndroidCallFlutter.showInputActionButton()
    }

    fun onTap(){
        mListener?.invoke()
    }
}
