/*
 * Declares the User group with one JS bridge call, toUserDetail, which a subclass implements. The
 * init block registers an adapter under TO_USER_DETAIL that forwards all three arguments unchanged
 * to that handler.
 */
package com.dorratro.tt.gamebaselib.jsbModule

import com.dorratro.tt.gamebaselib.BaseMethod
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.RunClientFunctionResult

/*
 * User组
 *
 *              toUserDetail(跳转到用户个人页)：
 */

abstract class BaseTGameUserModule : BaseTGameJsbModule() {

    override fun getModuleName(): String = MODULE_NAME

    override fun getSecondModuleName(): String = SECOND_MODULE_NAME

    /*
     * toUserDetail(跳转到用户个人页)
     */
    abstract fun toUserDetail(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult

    init {
        this.methodList[TO_USER_DETAIL] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return this@BaseTGameUserModule.toUserDetail(param, callbackId, jsbDelegateParam)
            }
        }
    }

    companion object {
        const val MODULE_NAME = "User"
        const val SECOND_MODULE_NAME = ""

        const val TO_USER_DETAIL = "toUserDetail"
        /**
         * This array is empty, so toUserDetail is registered in methodList but never appears in
         * the sdk supportFunctions reply.
         */
        val supportFunctions =
            arrayOf<String>()
    }
}
