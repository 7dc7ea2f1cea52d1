/*
 * Declares the injection points for the shared event, user-info, main-thread and dispatcher
 * helpers, and the companion relays each of them to one registered component. injectComponent must
 * run first, because until then every inject call is silently dropped.
 */
package com.dorratro.tt.core

import com.dorratro.tt.core.concurrents.MainThreadUtil
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.event.EventUtil
import com.dorratro.tt.core.user.MyInfoHelper

interface BaseComponent {
    fun injectEvent(event: EventUtil)

    fun injectUserInfo(userInfo: MyInfoHelper)

    fun injectMainThread(concurrentUtil: MainThreadUtil)

    fun injectDispatcher(dispatchers: TDispatchers)

    companion object : BaseComponent {
        private var instance: BaseComponent? = null
        // Replaces any earlier component, so only the latest one receives later calls.
        fun injectComponent(component: BaseComponent) {
            instance = component
        }

        override fun injectMainThread(concurrentUtil: MainThreadUtil) {
            instance?.injectMainThread(concurrentUtil)
        }

        override fun injectDispatcher(dispatchers: TDispatchers) {
            instance?.injectDispatcher(dispatchers)
        }

        override fun injectUserInfo(userInfo: MyInfoHelper) {
            instance?.injectUserInfo(userInfo)
        }

        override fun injectEvent(event: EventUtil) {
            instance?.injectEvent(event)
        }
    }
}
