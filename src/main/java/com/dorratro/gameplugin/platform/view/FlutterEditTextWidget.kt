/*
 * Implements the engine's edit text on top of Flutter: show sends the content settings and then
 * opens the input method, and hide closes it. Text typed on the Flutter side arrives through
 * setText, which stores it for the text getter and notifies the engine's listener.
 */
package com.dorratro.gameplugin.platform.view

import com.dorratro.gameplugin.AndroidCallFlutter
import org.cocos2dx.lib.EditTextWidget

class FlutterEditTextWidget : EditTextWidget {
    private var mTextChangeListener: ((String) -> Unit)? = null
    override val text: String get() {
        return mText
    }

    private var mText: String = ""

    fun setText(text: String) {
        mText = text
        mTextChangeListener?.invoke(text)
    }


    override fun hide() {
        AndroidCallFlutter.hideInputMethod()
    }

    override fun setImeOptions(action: Int) {

    }

    override fun setTextChangeListener(listener: (String) -> Unit) {
        mTextChangeListener = listener
    }

    override fun show(
        text: String,
        maxLength: Int,
        isMultiLine: Boolean,
        confirmHold: Boolean,
        inputType: String
    ) {
        AndroidCallFlutter.setInputContent(
            text, maxLength,  isMultiLine, confirmHold,
            inputType
        )
        AndroidCallFlutter.showInputMethod()
    }
}
