package com.dorratro.base.event

import android.os.Process
import com.billy.cc.core.component.CC
import com.dorratro.tt.core.event.EventForward
import com.dorratro.tt.core.log.Log

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 通过CC组件调用把EventBus事件转发给forwardComponent指定的组件
 * excluder返回true的事件不转发，ignoreOnce标记的事件跳过一次转发
 */
class EventComponentProxy(private val forwardComponent: String = MainEventComponent.MAIN_EVENT_COMPONENT, private val excluder:((event: Any) -> Boolean)? = null) :
    EventForward {
    companion object{
        private const val myTag = "EventComponentProxy"
    }

    /**
     * Holds events just reposted from the other process so they are not sent back. Matching uses
     * equals. The set is copy-on-write, so adding and checking need no lock.
     */
    private val ignoreSet: MutableSet<Any> = CopyOnWriteArraySet<Any>()

    fun ignoreOnce(event: Any) {
        ignoreSet.add(event)
    }

    override fun post(event: Any) {
        // Each mark skips only once. Removing it means a later equal event is forwarded again.
        if (ignoreSet.contains(event)) {
            ignoreSet.remove(event)
            Log.i(myTag, "remove ignore event $event and return.")
            return
        }
        // The excluder applies only here. Sticky events are never filtered by it.
        if (excluder?.invoke(event) == true) {
            Log.d(myTag, "exclude $event")
            return
        }
        // The sender's pid goes with the payload so the receiver can ignore events from its own
        // process.
        CC.obtainBuilder(forwardComponent)
            .setActionName(EventBusComponent.EVENT_POST)
            .addParam(EventBusComponent.EVENT_PID, Process.myPid())
            .addParam(EventBusComponent.EVENT_PAYLOAD, event)
            .build().callAsync()
    }

    override fun postSticky(event: Any) {
        if (ignoreSet.contains(event)) {
            ignoreSet.remove(event)
            Log.i(myTag, "remove ignore event $event and return.")
            return
        }
        CC.obtainBuilder(forwardComponent)
            .setActionName(EventBusComponent.EVENT_POST_STICKY)
            .addParam(EventBusComponent.EVENT_PID, Process.myPid())
            .addParam(EventBusComponent.EVENT_PAYLOAD, event)
            .build().callAsync()
    }
}
