package com.dorratro.tgame.inject

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.dorratro.base.app.FlavorConfig
import com.dorratro.base.boot.AppLoader
import com.dorratro.base.concurrents.MainThreadExecutor
import com.dorratro.base.inject.AndroidBaseComponent
import com.dorratro.base.viewmodel.AppViewModelFactory
import com.dorratro.tt.core.concurrents.DefaultExecutors
import com.dorratro.tt.core.concurrents.MainThreadUtil
import com.dorratro.tt.core.concurrents.MainThreadUtil_MembersInjector
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.coroutine.TDispatchers_MembersInjector
import com.dorratro.tt.core.event.EventConfig
import com.dorratro.tt.core.event.EventUtil
import com.dorratro.tt.core.event.EventUtil_MembersInjector
import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.user.MyInfoHelper
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager
import com.rennonix.ga.base.util.ResourceHelper
import com.rennonix.ga.service.util.PermissionHelper

/**
 * The app's AndroidBaseComponent: hands the base libraries their helpers when they first load.
 */
class TGameComponent private constructor(application: Application) : AndroidBaseComponent {
    private val mainExecutor = MainThreadExecutor()
    private val executors = DefaultExecutors(mainExecutor)
    private val factory: ViewModelProvider.Factory = AppViewModelFactory(application, emptyMap())

    override val flavorConfig: FlavorConfig = FlavorConfig.Companion.DefaultConfig()

    override fun viewModelFactory(): ViewModelProvider.Factory = factory

    override fun injectEvent(event: EventUtil) {
        // No generated subscriber index: the bus finds subscribers by reflection.
        EventUtil_MembersInjector.injectSetConfig(event, EventConfig(emptyList()))
    }

    /**
     * The login state lives on the Dart side; nothing native reads MyInfoHelper, so no user is
     * injected.
     */
    override fun injectUserInfo(userInfo: MyInfoHelper) {
    }

    override fun injectMainThread(concurrentUtil: MainThreadUtil) {
        MainThreadUtil_MembersInjector.injectSetMainExecutor(concurrentUtil, mainExecutor)
    }

    override fun injectDispatcher(dispatchers: TDispatchers) {
        TDispatchers_MembersInjector.injectSetMAppExecutors(dispatchers, executors)
    }

    companion object {
        /**
         * Run first thing in Application.onCreate.
         */
        @JvmStatic
        fun start(application: Application) {
            ResourceHelper.prepare(application)
            Log.init(AppLogConfig(application), XLogLoggerFactory(application))
            AndroidBaseComponent.injectComponent(TGameComponent(application))
            AppLoader.boot(application)
            // Storage and phone-state checks count as granted only once the user agreed to the
            // privacy terms, which PrivacyManagerPlugin stores and the privacy manager answers.
            PermissionHelper.init({ PrivacyMethodManager.delegate.isAgreePrivacy() }, null)
        }
    }
}
