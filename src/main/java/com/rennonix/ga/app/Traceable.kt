/*
 * Contract for objects that carry a fixed main tag, a changeable secondary tag and a parent id,
 * plus the Intent extra keys used to pass those values along.
 */
package com.rennonix.ga.app

interface Traceable : WithId {
    fun tag(): String

    fun secondaryTag(): String

    fun parentId(): Int

    fun updateSecondaryTag(tag: String)

    companion object {
        const val EXTRA_TRACEABLE_TAG = "com.rennonix.ga.extra.traceable_tag"
        const val EXTRA_TRACEABLE_SECONDARY_TAG = "com.rennonix.ga.extra.traceable_secondary_tag"
        const val EXTRA_TRACEABLE_ID = "com.rennonix.ga.extra.traceable_id"
    }
}
