/*
 * Declares the UI group of JS bridge calls: a help page plus four chat-box operations, each an
 * abstract handler that a subclass implements. The init block registers one adapter per call name
 * in the inherited methodList. All of them pass param, callbackId and jsbDelegateParam through,
 * except openHelpWeb, which gets only jsbDelegateParam. The companion also carries two static
 * functions, onWinSizeChanged and onChatBoxContentSent, which send events by name through
 * GameJsbHelper under this module's names instead of being registered calls.
 */
package com.dorratro.tt.gamebaselib.jsbModule

import com.dorratro.tt.gamebaselib.BaseMethod
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.RunClientFunctionResult

import org.json.JSONObject

/*
 * UI组
 *
 *              openHelpWeb(帮助中心)：
 */
abstract class BaseTGameUIModule : BaseTGameJsbModule() {

    override fun getModuleName(): String = MODULE_NAME

    override fun getSecondModuleName(): String = SECOND_MODULE_NAME

    /*
     * 帮助中心h5页面
     */
    abstract fun openHelpWeb(jsbDelegateParam: String): RunClientFunctionResult

    /*
     * 获取聊天输入框尺寸
     */
    @Throws(InterruptedException::class)
    abstract fun getGameAreaWithChatBox(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /*
     * 设置聊天输入框位置
     */
    abstract fun setChatBoxParam(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /*
     * 发送聊天信息
     */
    abstract fun showChatBoxContent(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult

    /*
     * 显示聊天场景
     */
    abstract fun showChatScene(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult


    /**
     * Registers the five calls each time an instance is constructed; each adapter reaches the
     * subclass's handler through virtual dispatch.
     */
    init {
        this.methodList[OPEN_HELP_WEB] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                // openHelpWeb receives neither param nor callbackId; only jsbDelegateParam reaches
                // it.
                return openHelpWeb(jsbDelegateParam)
            }
        }
        this.methodList[GET_GAME_AREA_WITH_CHAT_BOX] = object : BaseMethod {
            // Repeats the checked InterruptedException declaration so that Java callers of
            // runClientFunction also see it, and not only callers of the handler.
            @Throws(InterruptedException::class)
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return getGameAreaWithChatBox(param,callbackId,jsbDelegateParam)
            }
        }
        this.methodList[SET_CHAT_BOX_PARAM] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return setChatBoxParam(param,callbackId,jsbDelegateParam)
            }
        }
        this.methodList[SHOW_CHAT_BOX_CONTENT] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return showChatBoxContent(param,callbackId,jsbDelegateParam)
            }
        }
        this.methodList[SHOW_CHAT_SCENE] = object : BaseMethod {
            override fun runClientFunction(
                param: String,
                callbackId: Int,
                jsbDelegateParam: String
            ): RunClientFunctionResult {
                return showChatScene(param,callbackId,jsbDelegateParam)
            }
        }
    }

    companion object {
        /*
         * 宿主内webview视图尺寸变化的通知
         */
        fun onWinSizeChanged(
            gameLeft: Int,
            gameTop: Int,
            gameRight: Int,
            gameBottom: Int
        ) {
            // A call with 0, 120, 1080 and 1920 builds
            // {"gameLeft":0,"gameTop":120,"gameRight":1080,"gameBottom":1920}, and that JSON text
            // is passed on as the parameter string.
            val tgameJs = JSONObject()
            tgameJs.put("gameLeft", gameLeft)
            tgameJs.put("gameTop", gameTop)
            tgameJs.put("gameRight", gameRight)
            tgameJs.put("gameBottom", gameBottom)
            // "onWinSizeChanged" is passed only as a string here and has no entry in methodList or
            // in supportFunctions.
            GameJsbHelper.invokeJsbFunction(
                MODULE_NAME,
                SECOND_MODULE_NAME,
                "onWinSizeChanged",
                tgameJs.toString()
            )
        }

        /*
         * 聊天内容发送结果
         */
        fun onChatBoxContentSent(paramJson: String) {
            // Forwards paramJson unchanged, without parsing or checking it, so the caller must
            // supply the JSON text expected for onChatBoxContentSent.
            GameJsbHelper.invokeJsbFunction(
                MODULE_NAME,
                SECOND_MODULE_NAME,
                "onChatBoxContentSent",
                paramJson
            )
        }


        const val MODULE_NAME = "UI"
        const val SECOND_MODULE_NAME = ""

        const val OPEN_HELP_WEB = "openHelpWeb"
        const val GET_GAME_AREA_WITH_CHAT_BOX = "getGameAreaWithChatBox"
        const val SET_CHAT_BOX_PARAM = "setChatBoxParam"
        const val SHOW_CHAT_BOX_CONTENT = "showChatBoxContent"
        const val SHOW_CHAT_SCENE = "showChatScene"

        /**
         * Holds the four chat-box names; OPEN_HELP_WEB is registered in init but is not listed
         * here, so the sdk supportFunctions reply leaves it out.
         */
        val supportFunctions = arrayOf<String>(
            GET_GAME_AREA_WITH_CHAT_BOX,
            SET_CHAT_BOX_PARAM,
            SHOW_CHAT_BOX_CONTENT,
            SHOW_CHAT_SCENE
        )
    }
}
