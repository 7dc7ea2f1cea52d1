/*
 * Serves the sdk group's single call, supportFunctions, which answers with the call names that the
 * other groups advertise. The init block registers an adapter under SUPPORT_FUNCTIONS that
 * forwards to the open supportFunctions method, so a subclass can override the reply.
 */
package com.dorratro.tt.gamebaselib.jsbModule

import com.dorratro.tt.gamebaselib.BaseMethod
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.RunClientFunctionResult
import com.dorratro.tt.gamebaselib.RunClientFunctionSuccessResult

import org.json.JSONArray

/*
 * sdk组
 * supportFunctions
 */
abstract class BaseTGameSDKModule : BaseTGameJsbModule() {
    open fun supportFunctions(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult {
        val supported = TGameModuleDataHolder.supportFunctions
        // Serialises the merged list as a JSON array string, for example
        // ["getGameAreaWithChatBox", …, "jumpToUrl"], with UI names before Operate names because
        // of TGameModuleDataHolder's concatenation order.
        return RunClientFunctionSuccessResult(JSONArray(supported).toString())
    }

    override fun getModuleName(): String = MODULE_NAME

    override fun getSecondModuleName(): String = SECOND_MODULE_NAME


    init {
        this.methodList[SUPPORT_FUNCTIONS] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return supportFunctions(param, callbackId, jsbDelegateParam)
            }
        }
    }

    companion object {
        const val MODULE_NAME = "sdk"
        const val SECOND_MODULE_NAME = ""

        const val SUPPORT_FUNCTIONS = "supportFunctions"
        val supportFunctions = arrayOf<String>()
    }
}
