/*
 * Records when the app was created and watches for the first activity creation. prepare stores the
 * current time and registers a one-shot activity lifecycle callback on the application from
 * ResourceHelper. When an activity reaches onActivityCreated, the callback logs the activity's
 * class name and unregisters itself. Because it also nulls its field, a later prepare call
 * registers nothing.
 */
package com.dorratro.base.lateInit

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.ResourceHelper

object AppLateInitHelper {

    private const val mTag = "AppLateInitHelper"
    /**
     * 注意：这里是应用被创建开始的时间
     */
    var appLaunchTime = 0L
        /**
         * Only this object can write the value, and it stays 0 until prepare runs.
         */
        private set(value) {
            field = value
        }


    /**
     * 进行初始化准备，记录应用启动时间
     */
    fun prepare() {
        appLaunchTime = System.currentTimeMillis()
        lifecycleCallbacks?.let {
            ResourceHelper.getApplication().registerActivityLifecycleCallbacks(it)
        }
    }

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.i(mTag, "${activity.javaClass.simpleName} onActivityCreated")
                // Unregistering after the first creation means only one activity is logged, even
                // if prepare is called again later.
                unregisterActivityLifecycleCallbacks()

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {


            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        }


    private fun unregisterActivityLifecycleCallbacks() {
        ResourceHelper.getApplication()
            .unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        lifecycleCallbacks = null
    }

}
