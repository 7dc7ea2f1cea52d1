/*
 * Approves an object for remote transfer only when it implements EnableRemoteEvent and Gson can
 * serialize it.
 */
package com.dorratro.base.event

import com.google.gson.Gson
import com.dorratro.tt.core.log.Log

class TransferBaseCCController : ITransfer {
    private val myTag = "TransferBaseCCController"

    private val gson: Gson = Gson()

    override fun isSupportRemoteTransfer(obj: Any): Boolean {
        if (obj !is EnableRemoteEvent) return false
        return try {
            // The JSON is discarded; a throw here is the only failure signal.
            gson.toJson(obj)
            true
        } catch (ex: Exception) {
            Log.i(myTag, "the $obj converter json has exception : ${ex.message}")
            false
        }
    }

}
