package com.dorratro.base.util

import android.app.Activity
import android.content.Intent

import androidx.core.app.ActivityOptionsCompat

/**
 * Hook called before an activity start; the returned options are the ones the start should carry.
 */
interface GlobalStartActivityHandler {
    /**
     * @param activity: 之前的Activity
     * @param targetActivityName: 目标的Activity类名
     * @param intent: 原有的Intent
     * @return: 需要更改携带的属性
     */
    fun beforeStartActivity(activity: Activity, targetActivityName: String?, intent: Intent, options: ActivityOptionsCompat?): ActivityOptionsCompat?
}
