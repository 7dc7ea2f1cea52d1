/*
 * Contract for showing and hiding the text input, plus the confirmType strings that
 * InputActionDelegate maps to IME actions; any other string gets no action button.
 */
package org.cocos2dx.lib

interface InputDelegate{
    companion object{
        const val ACTION_DONE = "done"
        const val ACTION_NEXT = "next"
        const val ACTION_SEARCH = "search"
        const val ACTION_GO = "go"
        const val ACTION_SEND = "send"
    }

    /// 初始化工作，比如按钮监听
    fun init()

    fun show(
        defaultValue:String,
        maxLength:Int,
        isMultiline:Boolean,
        confirmHold:Boolean,
        confirmType:String,
        inputType:String
    )

    fun hide()
}
