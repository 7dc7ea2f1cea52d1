/*
 * Logs through LogUtils and answers supportFunctions with a JSON array built from the combined
 * name list in TTChatJsbModuleHolder.
 */
package com.dorratro.jsb_module

import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.gamebaselib.RunClientFunctionResult
import com.dorratro.tt.gamebaselib.RunClientFunctionSuccessResult
import com.dorratro.tt.gamebaselib.jsbModule.BaseTGameSDKModule

import org.json.JSONArray

class TTChatGameSDKModule : BaseTGameSDKModule() {

    companion object {
        /**
         * Inside the companion, javaClass is the companion object's class, so the tag is the
         * companion's class name rather than the outer class's.
         */
        private val TAG = javaClass.name

        val supportFunctions: List<String> = arrayListOf(
            "supportFunctions"
        )
    }

    override fun log(content: String) {
        LogUtils.i(TAG, content)
    }

    override fun supportFunctions(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult {
        // Uses the holder's merged list rather than this class's own list, so the reply names
        // functions from every listed module; the arguments are ignored.
        val functionList = JSONArray(TTChatJsbModuleHolder.supportFunctions)
        return RunClientFunctionSuccessResult(functionList.toString())
    }
}
