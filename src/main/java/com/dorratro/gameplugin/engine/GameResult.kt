/*
 * Carries a return code, a message and an optional result map, and renders them as a JSON string
 * or a plain map. success uses code 0, and error defaults to -1 with no result map.
 */
package com.dorratro.gameplugin.engine

import org.json.JSONObject

data class GameResult(private val ret: Int, private val msg: String, private val result: MutableMap<String, Any>? = null) {

    /**
     * Does nothing when the map is null, which is always so for results built by error.
     */
    fun put(key: String, value: Any) {
        result?.put(key, value)
    }

    fun toJson() = JSONObject().apply {
        put("ret", ret)
        put("msg", msg)
        result?.let { tempResult ->
            val resultObj = JSONObject()
            tempResult.entries.forEach {
                resultObj.put(it.key, it.value)
            }
            put("result", resultObj)
        }
    }.toString()

    fun toMap(): Map<*, *> = mutableMapOf<String, Any?>("ret" to ret, "msg" to msg).apply {
            result?.let { put("result", it) }
        }
    

    companion object {
        fun success(result: MutableMap<String, Any>? = null) = GameResult(0, "", result)
        val result: Map<*, *> = success().toMap()
        fun error(msg: String, ret: Int = -1) = GameResult(ret,msg)
    }
}
