/*
 * Lists the running app processes and counts the ones that share this app's uid. Both paths fetch
 * the list through ActivityManagerHook.getRunningAppProcesses, passing a fixed caller-path string,
 * and turn any exception into a log line plus an empty list or zero.
 */
package com.dorratro.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.ActivityManagerHook

object ActivityManagerUtils {
    private val TAG = ActivityManagerUtils::class.java.simpleName

    fun getRunningAppProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo> {
        // A failed cast gives null, which the overload below turns into an empty list.
        return getRunningAppProcesses(context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
    }

    fun getRunningAppProcesses(am: ActivityManager?): List<ActivityManager.RunningAppProcessInfo> {
        return try {
            am?.let { ActivityManagerHook.getRunningAppProcesses(it, "com/dorratro/base/util/ActivityManagerUtils") } ?: emptyList()
        } catch (e: Exception) {
            Log.i(TAG, "getRunningAppProcesses e = ", e)
            emptyList()
        }
    }

    fun calculateProcessCount(am: ActivityManager): Int {
        return try {
            // Only entries whose uid equals Process.myUid() are counted, so a main process plus
            // one service process of this app gives 2.
            ActivityManagerHook.getRunningAppProcesses(am, "com/dorratro/base/util/ActivityManagerUtils")
                .filter { it.uid == Process.myUid() }.size
        } catch (e: Exception) {
            Log.e(TAG, "getRunningAppProcesses failed", e)
            0
        }
    }
}
