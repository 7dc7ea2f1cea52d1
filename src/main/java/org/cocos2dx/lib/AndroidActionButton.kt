/*
 * Adapts an Android Button to ActionButtonWidget; hide uses GONE so the button gives up its layout
 * space, and clicks call the lambda.
 */
package org.cocos2dx.lib

import android.view.View
import android.widget.Button

class AndroidActionButton(private val mButton:Button):ActionButtonWidget {

    override fun setOnClickListener(listener:()->Unit){
        mButton.setOnClickListener {
            listener()
        }
    }

    override fun show(){
        mButton.visibility = View.VISIBLE
    }
    override fun hide(){
        mButton.visibility = View.GONE
    }
    override fun setText(text: String){
        mButton.text = text
    }
}
