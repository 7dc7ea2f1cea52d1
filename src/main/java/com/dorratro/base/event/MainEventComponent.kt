/*
 * Main-side bus component: it installs a proxy aimed at SubEventComponent, with the optional
 * excluder, as EventUtil's global forwarder, and calls ignoreOnce on each incoming foreign event
 * before re-posting it.
 */
package com.dorratro.base.event

import com.dorratro.tt.core.event.EventUtil

class MainEventComponent(excluder: ((event: Any) -> Boolean)? = null) : EventBusComponent() {
    companion object {
        const val MAIN_EVENT_COMPONENT = "MainEventComponent"
    }
    private val eventForward = EventComponentProxy(SubEventComponent.SUB_EVENT_COMPONENT, excluder)

    init {
        EventUtil.eventForward = eventForward
    }

    override fun getName() = MAIN_EVENT_COMPONENT

    override fun beforePost(event: Any) {
        eventForward.ignoreOnce(event)
    }
}
