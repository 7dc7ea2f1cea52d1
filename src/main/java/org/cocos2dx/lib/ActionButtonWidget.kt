/*
 * Button contract that InputActionDelegate drives for its confirm action.
 */
package org.cocos2dx.lib

interface ActionButtonWidget{
    fun show()
    fun hide()
    fun setText(text:String)
    fun setOnClickListener(listener:()->Unit)
}
