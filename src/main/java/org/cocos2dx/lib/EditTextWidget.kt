/*
 * Contract for the text field that InputActionDelegate shows, hides, configures and reads on
 * confirm or close.
 */
package org.cocos2dx.lib

interface EditTextWidget{
    fun setImeOptions(options:Int)

    fun setTextChangeListener(listener: (String) -> Unit)

    val text:String

    fun show(
        defaultValue: String,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        inputType: String
    )

    fun hide()
}
