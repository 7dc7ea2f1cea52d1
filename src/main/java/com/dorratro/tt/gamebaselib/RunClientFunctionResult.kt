/*
 * Holds the code, message and result string returned to the game for a client call.
 */
package com.dorratro.tt.gamebaselib

import org.json.JSONException
import org.json.JSONObject

open class RunClientFunctionResult(val code: Int, val errMsg: String, val result: String) {

    /**
     * Writes a JSON object; for example, a missing method gives code -5, its message and result
     * "".
     */
    @Throws(JSONException::class)
    fun toJSONString(): String {
        return JSONObject().apply {
            put("code", code)
            put("errMsg", errMsg)
            put("result", result)
        }.toString()
    }

    override fun toString(): String {
        return "RunClientFunctionResult(code=$code, errMsg='$errMsg', result='$result')"
    }
}
