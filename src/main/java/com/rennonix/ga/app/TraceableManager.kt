/*
 * Process-wide singleton that remembers, for each Traceable id, that node's tags and the tags and
 * id of the node it came from. Records sit in an LRU cache of 30 entries, so the oldest ids are
 * evicted. Readers format records as bracketed strings such as [Parent,sub->Node], or follow
 * parentId links to build a chain. A missing record yields UNKNOWN.
 */
package com.rennonix.ga.app

import androidx.collection.LruCache
import com.rennonix.ga.app.TraceableTagDef.UNKNOWN
import java.util.LinkedList
import kotlin.text.equals

class TraceableManager private constructor() {

    companion object {
        private val instance = TraceableManager()

        @JvmStatic
        fun getInstance(): TraceableManager = instance
    }

    /**
     * Keyed by node id; a second submit from the same node, for example on a new intent, replaces
     * its record.
     */
    private val data = LruCache<Int, Item>(30)

    fun submit(currentNode: Traceable, parentTag: String?, parentSecondaryTag: String?, parentId: Int) {
        synchronized(data) {
            data.put(currentNode.id(), Item(currentNode, parentTag ?: UNKNOWN, parentSecondaryTag ?: UNKNOWN
                    , parentId))
        }
    }

    /**
     * Unlike the id overload, this uses the node's current tags rather than the stored ones, so a
     * secondary tag changed after submit shows here. The parent part falls back to UNKNOWN when no
     * record exists.
     */
    fun printNode(node: Traceable): String {
        val parentItem = instance.data[node.id()]
        val parent: String = if (parentItem != null)
            parentItem.parentMainTag + if (parentItem.parentSecondaryTag.equals(UNKNOWN, true)) "" else ","+parentItem.parentSecondaryTag
        else UNKNOWN
        return "[$parent->${node.tag()}${if (node.secondaryTag().equals(UNKNOWN, true)) "" else (",${node.secondaryTag()}")}]"
    }

    fun printNode(id: Int): String {
        val parentItem: Item?
        synchronized(data) {
            parentItem = data[id]
        }
        return if (parentItem != null)
            "[${parentItem!!.parentMainTag}${
                if (parentItem!!.parentSecondaryTag.equals(UNKNOWN, true)) "" 
                else "," + parentItem!!.parentSecondaryTag}->${parentItem!!.nodeTag}${
                if (parentItem!!.nodeSecondaryTag.equals(UNKNOWN, true)) "" 
                else "," + parentItem!!.nodeSecondaryTag}]"
        else UNKNOWN
    }

    fun querySecondaryTag(id: Int): String {
        synchronized(data) {
            return data[id]?.nodeSecondaryTag ?: UNKNOWN
        }
    }

    fun queryParentInfo(id: Int): String {
        val result: Item?
        synchronized(data) {
            result = data[id]
        }
        return formatItem(result)
    }

    //回溯多少层
    fun queryParentInfoAsLink(id: Int, searchBackLevel: Int): String {
        val result = LinkedList<Item>()
        var count = 0
        var traceId = id
        var current: Item?
        do {
            synchronized(data){
                current = data[traceId]
            }
            current?.let { c ->
                result.add(c)
                traceId = c.parentId
            }
        } while (current != null && ++count < searchBackLevel)
        return formatItemLink(result)
    }

    private fun formatItemLink(result: List<Item>): String {
        if (result.isEmpty()){
            return UNKNOWN
        }
        val builder = StringBuilder()
        builder.append("[")
        val lastIndex = result.size - 1
        var count = 0
        // Walks from the oldest record to the newest and prints only each record's parent tags,
        // joined by "->". For example, records [C with parent B, B with parent A] give "[A->B]".
        for (i in lastIndex downTo 0) {
            val item = result[i]
            builder.append(item.parentMainTag)
            if (!item.parentSecondaryTag.equals(UNKNOWN, true)){
                builder.append(",")
                builder.append(item.parentSecondaryTag)
            }
            if (count != lastIndex && lastIndex >= 1){
                builder.append("->")
            }
            count++
        }
        builder.append("]")
        return builder.toString()
    }

    private fun formatItem(result: Item?): String {
        return if (result != null)
            "[${result.parentMainTag}${if (result.parentSecondaryTag.equals(UNKNOWN, true)) "" else ","+result.parentSecondaryTag}]"
        else
            UNKNOWN
    }

    private class Item(node: Traceable, internal val parentMainTag: String,
                       internal val parentSecondaryTag: String, internal val parentId: Int) {
        internal val nodeTag: String =  node.tag()

        internal val nodeSecondaryTag: String = node.secondaryTag()
    }
}
