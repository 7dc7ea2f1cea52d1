/*
 * Adapts a Cocos2dxEditText to EditTextWidget. Each show or hide also opens or closes the soft
 * keyboard through InputMethodManager and notifies the edit text's listener.
 */
package org.cocos2dx.lib

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

class AndroidEditText(private val mActivity:Activity, private val mEditText:Cocos2dxEditText):EditTextWidget {

    override fun setImeOptions(options:Int){
        mEditText.imeOptions = options
    }

    override val text: String get(){
        // Gives an empty string when the field holds no text, so callers never get null.
        return mEditText.text?.toString() ?: ""
    }

    override fun setTextChangeListener(listener: (String) -> Unit) {
       // 本类中不需要这个回调...
    }

    override fun show(
        defaultValue: String,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        inputType: String
    ){
        mEditText.show(defaultValue, maxLength, isMultiline, confirmHold, inputType)
        openKeyboard()
        // The field is shown and the keyboard requested before onShow; hide reverses the order,
        // calling onHide before closing the keyboard.
        mEditText.listener?.onShow()
    }

    override fun hide(){
        mEditText.listener?.onHide()
        closeKeyboard()
    }

    private fun closeKeyboard(){
        val imm:InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken,0)
        // Reports the field's final text to Cocos2dxEditBox each time the keyboard closes.
        Cocos2dxEditBox.onKeyboardComplete(mEditText.text.toString())
    }
    private fun openKeyboard(){
        val imm:InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
    }
}
