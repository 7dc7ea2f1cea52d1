/*
 * Toggles the input container's visibility; GONE removes it from layout while hidden.
 */
package org.cocos2dx.lib

import android.view.View
import android.view.ViewGroup

class AndroidRootWidget(private val mBoxLayout: ViewGroup) :RootWidget{

    override fun show(){
        mBoxLayout.visibility = View.VISIBLE
    }

    override fun hide(){
        mBoxLayout.visibility = View.GONE
    }
}
