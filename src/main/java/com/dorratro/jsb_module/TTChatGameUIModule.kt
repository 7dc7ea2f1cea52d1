/*
 * Forwards chat box and chat scene requests to Flutter through AndroidCallFlutter and returns an
 * empty success at once. The one exception is getGameAreaWithChatBox, which waits for Flutter's
 * answer and returns it. Every handler with a callbackId only logs that id and never answers
 * through it.
 */
package com.dorratro.jsb_module

import com.dorratro.gameplugin.AndroidCallFlutter
import com.dorratro.gameplugin.GameScope
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.gamebaselib.RunClientFunctionResult
import com.dorratro.tt.gamebaselib.RunClientFunctionSuccessResult
import com.dorratro.tt.gamebaselib.jsbModule.BaseTGameUIModule

import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TTChatGameUIModule : BaseTGameUIModule() {
    override fun getGameAreaWithChatBox(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult {
        // Blocks the calling thread until Flutter reports the game area.
        return runBlocking {
            // The launched call must resume the continuation exactly once: if Flutter never calls
            // back, the caller stays blocked, and a second resume throws IllegalStateException.
            suspendCoroutine { continuation ->
                GameScope.launch {
                    AndroidCallFlutter.getGameAreaWithChatBox {
                        // Whatever Flutter returns is turned into its string form and used as the
                        // success payload.
                        continuation.resume(RunClientFunctionSuccessResult(it.toString()))
                    }
                }
            }
        }.also {
            log("getGameAreaWithChatBox: result:$it")
        } ?: RunClientFunctionSuccessResult()
    }

    override fun log(content: String) {
        LogUtils.i(javaClass.name, content)
    }

    /**
     * Does nothing and reports success.
     */
    override fun openHelpWeb(jsbDelegateParam: String): RunClientFunctionResult {
        return RunClientFunctionSuccessResult()
    }

    override fun setChatBoxParam(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult {
        log("setChatBoxParam:$param,$callbackId,$jsbDelegateParam")
        // The raw param string goes to Flutter unchanged, with no parsing here.
        AndroidCallFlutter.setChatBoxParam(param)
        return RunClientFunctionSuccessResult()
    }

    override fun showChatBoxContent(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult {
        log("showChatBoxContent:$param,$callbackId,$jsbDelegateParam")
        AndroidCallFlutter.showChatBoxContent(param)
        return RunClientFunctionSuccessResult()
    }

    override fun showChatScene(
        param: String,
        callbackId: Int,
        jsbDelegateParam: String
    ): RunClientFunctionResult {
        log("showChatScene:$param,$callbackId,$jsbDelegateParam")
        // Unlike the other handlers, param is only logged, because showChatScene takes no
        // argument.
        AndroidCallFlutter.showChatScene()
        return RunClientFunctionSuccessResult()
    }
}
