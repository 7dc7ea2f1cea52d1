/*
 * Maps the Operate group's three JS bridge calls onto abstract handlers that a concrete subclass
 * supplies. The init block puts one adapter per call name into the inherited methodList. Each
 * adapter forwards param, callbackId and jsbDelegateParam unchanged to toShareDialog,
 * toShareDirect or jumpToUrl. The companion holds the module name and an array of the three call
 * names, which TGameModuleDataHolder merges into the list the sdk module reports.
 */
package com.dorratro.tt.gamebaselib.jsbModule

import com.dorratro.tt.gamebaselib.BaseMethod
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.RunClientFunctionResult

/*
 * Operate组
 *
 *              toShareDialog(游戏内弹框形式分享)：
 *              toShareDirect(直接分享的分享)：
 *
 *              jumpToUrl(Url跳转):
 */
abstract class BaseTGameOperateModule : BaseTGameJsbModule() {

    override fun getModuleName(): String = MODULE_NAME

    override fun getSecondModuleName(): String = SECOND_MODULE_NAME

    /*
     * toShareDialog(游戏内弹框形式分享)
     */
    abstract fun toShareDialog(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /*
     * toShareDirect(直接分享的分享)
     */
    abstract fun toShareDirect(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /*
     * jumpToUrl(跳转到相应的url)
     */
    abstract fun jumpToUrl(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /**
     * Runs during construction, after the BaseTGameJsbModule constructor, so all three names are
     * registered before a subclass's own init code runs; the abstract handlers are not called
     * here, only when an adapter is later invoked.
     */
    init {
        this.methodList[TO_SHARE_DIALOG] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                // The qualified this makes the call go to the module's overriding handler and not
                // to anything on the anonymous BaseMethod object.
                return this@BaseTGameOperateModule.toShareDialog(param, callbackId, jsbDelegateParam)
            }
        }
        this.methodList[TO_SHARE_DIRECT] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return this@BaseTGameOperateModule.toShareDirect(param, callbackId, jsbDelegateParam)
            }
        }
        this.methodList[JUMP_TO_URL] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return this@BaseTGameOperateModule.jumpToUrl(param, callbackId, jsbDelegateParam)
            }
        }
    }

    companion object {
        const val MODULE_NAME = "Operate"
        const val SECOND_MODULE_NAME = ""

        const val TO_SHARE_DIALOG = "toShareDialog"
        const val TO_SHARE_DIRECT = "toShareDirect"
        const val JUMP_TO_URL = "jumpToUrl"
        /**
         * A call that is registered in init but left out of this array is not included in the list
         * the sdk supportFunctions call returns.
         */
        val supportFunctions =
            arrayOf<String>(TO_SHARE_DIALOG, TO_SHARE_DIRECT, JUMP_TO_URL)
    }
}
