/*
 * Callbacks that receive the BaseActivity for a start request (with intent, request code and
 * options), a finish, or a back press.
 */
package com.dorratro.base.app.activity.interfaces

import android.content.Intent
import android.os.Bundle

import com.dorratro.base.app.base.BaseActivity

interface IActivityAction {

    //将要跳转界面
    fun onStartActivity(act: BaseActivity, intent: Intent?, requestCode: Int, options: Bundle?)

    fun onFinish(act: BaseActivity)

    fun onBackPressed(act: BaseActivity)
}
