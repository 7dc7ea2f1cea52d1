/*
 * Implements Traceable for one container: each instance takes a unique id from a process-wide
 * counter. On onCreate or onNewIntent it reads the parent's id, tag and secondary tag from the
 * Intent extras and registers itself with TraceableManager. The secondary tag starts as UNKNOWN,
 * and parentId stays -1 when the extra is absent.
 */
package com.rennonix.ga.app

import android.content.Intent
import com.rennonix.ga.app.TraceableTagDef.UNKNOWN
import java.util.concurrent.atomic.AtomicInteger

class TraceableDelegate(private val containerName: String) : Traceable {

    private var triggerPoint: String = UNKNOWN
    private var parentId: Int = -1
    private var id: Int = ID_GENERATOR.getAndIncrement()

    @Synchronized
    override fun parentId(): Int = parentId

    override fun tag(): String {
        return containerName
    }

    @Synchronized
    override fun secondaryTag(): String = triggerPoint

    @Synchronized
    override fun updateSecondaryTag(tag: String) {
        triggerPoint = tag
    }

    override fun id(): Int {
        return id
    }

    fun onCreate(intent: Intent) {
        parseIntent(intent)
    }

    fun onNewIntent(intent: Intent) {
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        intent?.let {
            parentId = it.getIntExtra(Traceable.EXTRA_TRACEABLE_ID, -1)
            val tag = intent.getStringExtra(Traceable.EXTRA_TRACEABLE_TAG)
            val secondaryTag = intent.getStringExtra(Traceable.EXTRA_TRACEABLE_SECONDARY_TAG)
            // The manager copies this node's tags when the record is built, so a later
            // updateSecondaryTag does not change the stored record until the next submit.
            TraceableManager.getInstance().submit(this, tag, secondaryTag, parentId)
        }
    }

    companion object {
        private val ID_GENERATOR = AtomicInteger(0)
    }

}
