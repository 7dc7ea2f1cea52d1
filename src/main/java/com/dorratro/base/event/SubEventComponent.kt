/*
 * Mirror of MainEventComponent without an excluder: its proxy targets MainEventComponent, and
 * whichever component is constructed last holds the shared EventUtil.eventForward slot.
 */
package com.dorratro.base.event

import com.dorratro.tt.core.event.EventUtil

class SubEventComponent : EventBusComponent() {
    companion object {
        const val SUB_EVENT_COMPONENT = "SubEventComponent"
    }
    private val eventForward = EventComponentProxy(MainEventComponent.MAIN_EVENT_COMPONENT)

    init {
        EventUtil.eventForward = eventForward
    }

    override fun getName() = SUB_EVENT_COMPONENT

    override fun beforePost(event: Any) {
        eventForward.ignoreOnce(event)
    }
}
