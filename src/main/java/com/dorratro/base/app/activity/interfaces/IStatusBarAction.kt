package com.dorratro.base.app.activity.interfaces

import android.app.Activity
import android.view.View

import androidx.annotation.ColorRes

/**
 * 状态栏的适配
 */
interface IStatusBarAction {

    /**
     * @param forceDarkMode 状态栏文字和图像是否变为深色
     * */
    fun compatNormalTopStatusBar(
        activity: Activity,
        @ColorRes colorRes: Int,
        statusBar: View? = null,
        forceDarkMode: Boolean = false
    )

}
