/*
 * Pairs a read-only interrupted flag with a method that interrupts back-key handling.
 */
package com.dorratro.base.app.activity.interfaces

import android.app.Activity

interface IBackKeyInterceptor {

    val isBackKeyInterrupted: Boolean


    //中断Activity生命周期 onBackPressed 回调
    fun interruptBackKey(activity: Activity)
}
