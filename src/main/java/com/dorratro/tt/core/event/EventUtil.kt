/*
 * Wraps the process-wide default EventBus. The first access to the object injects its EventConfig,
 * then builds and installs the default bus with the configured indexes, logger and worker
 * executor, and then marks Hooks as installed. Every later call goes through bus(), which throws
 * unless that setup step ran. Posts are also passed to an optional EventForward.
 */
package com.dorratro.tt.core.event

import com.dorratro.tt.core.BaseComponent
import com.dorratro.tt.core.concurrents.ExecutorCenter
import com.dorratro.tt.core.log.Log
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.meta.SubscriberInfoIndex

internal const val TAG = "EventBus"

object EventUtil {
    @set:Inject
    lateinit var config: EventConfig

    var eventForward: EventForward? = null

    private val myTag = EventUtil::class.java.simpleName

    init {
        Log.i(myTag, "EventUtilInit")
        // Must run before setup, because config is lateinit and reading it before injection
        // throws.
        BaseComponent.injectEvent(this)
        setup(list = config.list)
    }

    private fun setup(list: List<SubscriberInfoIndex>) {
        val builder = EventBus.builder()
        list.forEach {
            builder.addIndex(it)
        }
        builder.logger(LogAgent())
        builder.logNoSubscriberMessages(true)
        builder.logSubscriberExceptions(true)
        builder.executorService(ExecutorCenter.Schedulers.worker())
        // EventBus throws if a default instance already exists, so this setup has to be the first
        // thing that creates it.
        builder.installDefaultEventBus()
        // The flag is set only after installation, so bus() calls made before this point fail.
        Hooks.ensureInstall()
        Log.i(myTag, "setup Event")
    }

    private fun bus(): EventBus {
        Hooks.busInstanceCheck()
        return EventBus.getDefault()
    }

    fun post(event: Any) {
        bus().post(event)
        // Forwarding runs after local delivery; when no forward is set, only the local bus sees
        // the event.
        eventForward?.post(event)
    }

    fun postSticky(event: Any) {
        bus().postSticky(event)
        eventForward?.postSticky(event)
    }

    fun register(subscriber: Any) {
        // EventBus throws when a subscriber registers twice, so a duplicate is logged and skipped
        // here.
        if (isRegistered(subscriber)) {
            Log.w(myTag, "skip register because $subscriber isRegistered")
            return
        }
        bus().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        // The check skips the unregister call for a subscriber that was never registered.
        if (isRegistered(subscriber)) {
            bus().unregister(subscriber)
        }
    }

    fun <T> removeStickyEvent(eventType: Class<T>) {
        bus().removeStickyEvent(eventType)
    }

    fun removeAllStickyEvents() {
        Log.i(myTag, "removeAllStickyEvents")
        bus().removeAllStickyEvents()
    }

    fun isRegistered(subscriber: Any): Boolean {
        return bus().isRegistered(subscriber)
    }
}
