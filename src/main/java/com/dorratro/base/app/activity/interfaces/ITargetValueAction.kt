/*
 * Works with an integer target value: read from a nullable Intent, checked for a back target,
 * passed to a Boolean back-press handler.
 */
package com.dorratro.base.app.activity.interfaces

import android.app.Activity
import android.content.Intent

interface ITargetValueAction {

    fun onBackPressed(activity: Activity?, targetValue: Int, vararg params: Any?): Boolean

    fun getInitTargetValue(intent: Intent?): Int

    fun hasBackTarget(targetValue: Int): Boolean
}
