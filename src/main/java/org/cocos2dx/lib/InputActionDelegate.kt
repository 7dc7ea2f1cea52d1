/*
 * Drives the in-game text input. show() stores the confirm-hold flag, maps the confirm type to IME
 * options and a button title, reveals the container, button and field, and stops the GL texture
 * view from handling touch and key events. A button click sends the current text to
 * Cocos2dxEditBox as a confirm and hides the input unless confirm hold was set. hide() closes the
 * field and container, reports completion, and hands focus and event handling back to the GL view.
 * init() attaches the listeners, so it belongs before the first show.
 */
package org.cocos2dx.lib

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.dorratro.tt.cocoslib.R
import com.dorratro.tt.core.log.Log

class InputActionDelegate(
    private val mActivity: Activity,
    private val mRoot:RootWidget,
    private val mEditText:EditTextWidget,
    private val mButton:ActionButtonWidget,
):InputDelegate {
    /**
     * Set by setConfirmType; empty for an unknown type, which hides the button.
     */
    private var mButtonTitle:String = ""
    /**
     * Read only by the click listener and overwritten on every show.
     */
    private var mConfirmHold:Boolean = true

    override fun init(){
        mRoot.hide()
        mButton.setOnClickListener {
            Cocos2dxEditBox.onKeyboardConfirm(mEditText.text)
            if(!mConfirmHold){
                hide()
            }
        }
        // With AndroidEditText this registration does nothing, because its setTextChangeListener
        // is empty.
        mEditText.setTextChangeListener { Cocos2dxEditBox.onKeyboardInput(it) }
    }

    override fun hide(){
        mEditText.hide()
        mRoot.hide()
        Cocos2dxEditBox.onKeyboardComplete(mEditText.text)
        // restore focus
        val view = Cocos2dxHelper.sCocos2DxGLTextureView
        if(view != null){
            view.requestFocus()
            view.setStopHandleTouchAndKeyEvents(false)
        }
    }

    override fun show(
        defaultValue: String,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        confirmType: String,
        inputType: String
    ){
        mConfirmHold = confirmHold
        setConfirmType(confirmType)
        // Example: confirmType "send" sets the send title and the button shows; "enter" logs an
        // error, clears the title and hides the button.
        if(TextUtils.isEmpty(mButtonTitle)){
            mButton.hide()
        } else {
            mButton.show()
        }
        mButton.setText(mButtonTitle)
        mRoot.show()
        mEditText.show(defaultValue, maxLength, isMultiline, confirmHold, inputType)

        val view = Cocos2dxHelper.sCocos2DxGLTextureView
        if(view != null) {
            view.setStopHandleTouchAndKeyEvents(true)
        }
    }

    private fun setConfirmType(confirmType :String){
        if(confirmType == InputDelegate.ACTION_DONE ){
            // IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to its full-screen extract
            // editor.
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            mButtonTitle = mActivity.resources.getString(R.string.done)
        } else if(confirmType == InputDelegate.ACTION_NEXT ){
            mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            mButtonTitle = mActivity.resources.getString(R.string.next)
        } else if(confirmType == InputDelegate.ACTION_SEARCH ){
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            mButtonTitle = mActivity.resources.getString(R.string.search)
        } else if(confirmType == InputDelegate.ACTION_GO ){
            mEditText.setImeOptions(EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            mButtonTitle = mActivity.resources.getString(R.string.go)
        } else if(confirmType == InputDelegate.ACTION_SEND ){
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            mButtonTitle = mActivity.resources.getString(R.string.send)
        } else {
            mButtonTitle = ""
            Log.e(myTag, "unknown confirm type $confirmType")
        }
    }

    companion object {
        private const val myTag = "CocosEditTextAction"
        /**
         * Wraps the raw Android views in their widget adapters; the same activity serves both the
         * delegate and the edit text adapter.
         */
        fun buildAndroidDelegate(
            activity: Activity,
            editText: Cocos2dxEditText,
            button:Button,
            root:ViewGroup
        ):InputActionDelegate{
            return InputActionDelegate(
                activity,
                AndroidRootWidget(root),
                AndroidEditText(activity, editText),
                AndroidActionButton(button))
        }
    }
}
