/*
 * Collects globally registered handlers and, for each intercepted activity launch, chains them in
 * registration order, each receiving and possibly replacing the options returned by the previous
 * one.
 */
package com.dorratro.base.util

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat

object StartActivityHelper {
    private val globalStartActivityHandlerList = arrayListOf<GlobalStartActivityHandler>()

    /**
     * 外部注册
     */
    fun registerGlobalHandler(startActivityHandler: GlobalStartActivityHandler) {
        globalStartActivityHandlerList.add(startActivityHandler)
    }

    /**
     * 容器统一拦截启动activity事件
     */
    fun runBeforeActivity(
        activity: Activity,
        intent: Intent,
        targetActivityName: String?
    ): ActivityOptionsCompat? {
        // Null when no handler is registered; otherwise the last handler's result is returned.
        var resultOptions: ActivityOptionsCompat? = null
        globalStartActivityHandlerList.forEach {
            resultOptions = it.beforeStartActivity(
                activity,
                targetActivityName,
                intent,
                resultOptions
            )
        }
        return resultOptions
    }

}
