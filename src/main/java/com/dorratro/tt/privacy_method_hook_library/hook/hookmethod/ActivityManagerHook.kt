/*
 * Replaces direct calls to ActivityManager.getRunningAppProcesses with a call routed through
 * PrivacyMethodManager under one fixed cache key.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.app.ActivityManager
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager

/**
 * Stands for ActivityManager.getRunningAppProcesses, which lists the running processes.
 */
object ActivityManagerHook {
    @JvmStatic
    fun getRunningAppProcesses(am: ActivityManager, calledBy: String): List<ActivityManager.RunningAppProcessInfo> {
        // When the manager yields null, the caller gets an empty list, which matches the non-null
        // return type.
        return PrivacyMethodManager.invoke("ActivityManager.getRunningAppProcesses", "ActivityManager.getRunningAppProcesses", calledBy) {
            am.runningAppProcesses
        } ?: emptyList()
    }
}
