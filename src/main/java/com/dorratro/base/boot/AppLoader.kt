/*
 * Boots the application by injecting a CC-backed component caller into CmptProxy, then starting
 * AppTaskManager.
 */
package com.dorratro.base.boot

import android.app.Application
import com.dorratro.base.component.AndroidComponentProxy
import com.dorratro.tt.core.component.CmptProxy
import com.dorratro.tt.core.task.AppTaskManager

object AppLoader {
    fun boot(application: Application) {

        CmptProxy.injectCaller(AndroidComponentProxy())

        AppTaskManager.start()
    }

}
