/*
 * Receives events forwarded from other processes through CC component calls and re-posts them on
 * the local event bus. The plain and sticky actions post the payload only when the sender's pid
 * differs from this process's. Any other action gets an unsupported-action error. Subclasses hook
 * beforePost, which runs just before each re-post.
 */
package com.dorratro.base.event

import android.os.Process
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IDynamicComponent
import com.dorratro.tt.core.event.EventUtil
import com.dorratro.tt.core.log.Log

abstract class EventBusComponent : IDynamicComponent {
    companion object {
        private const val myTag = "EventBusComponent"
        const val EVENT_POST = "event_post"
        const val EVENT_POST_STICKY = "event_post_sticky"
        const val EVENT_PID = "event_pid"
        const val EVENT_PAYLOAD = "event_payload"
    }

    /**
     * Called with every forwarded payload right before it reaches EventUtil; the default does
     * nothing.
     */
    protected open fun beforePost(event: Any) {}

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            EVENT_POST -> {
                // A missing pid reads as 0, which never equals a running app's pid, so such a call
                // is treated as foreign and forwarded.
                val eventPid: Int? = cc.getParamItem(EVENT_PID, 0)
                Log.d(myTag, "from process id: $eventPid; current process id: ${Process.myPid()}")
                val myPid = Process.myPid()
                // 只转发来自其他进程的事件
                if (eventPid == null || eventPid != myPid) {
                    val payload = cc.getParamItem<Any>(EVENT_PAYLOAD)
                    Log.i(myTag, "forward other process event $payload")
                    postEvent(payload)
                }
                // The caller gets success whether or not the event was posted, so an event from
                // this same process is dropped without any error.
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
            EVENT_POST_STICKY -> {
                val eventPid: Int? = cc.getParamItem(EVENT_PID, 0)
                Log.d(myTag, "from process id: $eventPid; current process id: ${Process.myPid()}")
                val myPid = Process.myPid()
                if (eventPid == null || eventPid != myPid) {
                    val payload = cc.getParamItem<Any>(EVENT_PAYLOAD)
                    Log.i(myTag, "forward other process sticky event $payload")
                    postStickyEvent(payload)
                }
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
        }
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        return false
    }

    private fun postEvent(event: Any) {
        beforePost(event)
        EventUtil.post(event)
    }

    private fun postStickyEvent(event: Any) {
        beforePost(event)
        EventUtil.postSticky(event)
    }

}
