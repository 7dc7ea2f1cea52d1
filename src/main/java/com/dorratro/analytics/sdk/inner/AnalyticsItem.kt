package com.dorratro.analytics.sdk.inner

import org.json.JSONObject

/**
 * One event as the gateway receives it: a JSON object string that is cached as it is and later
 * joined into the "data" array of a batch.
 */
object AnalyticsItem {

    fun analyticsItemJson(
        type: String,
        event: String,
        distinctId: String,
        time: Long,
        appName: String,
        properties: Map<String, Any>,
        lib: Map<String, String>,
        originId: String?
    ): String {
        val item = JSONObject()
        item.put("type", type)
        item.put("event", event)
        item.put("distinct_id", distinctId)
        item.put("time", time)
        item.put("app_name", appName)
        item.put("properties", JSONObject(properties))
        item.put("lib", JSONObject(lib))
        if (originId != null) {
            item.put("original_id", originId)
        }
        return item.toString()
    }
}
