/*
 * Serves the host side of the JsbChannel module API. It registers client JSB modules built by the
 * creator, forwards method calls and callback results into the game through GameJsbHelper, and
 * empties the module list on dispose. The delegate's client module list is the state that create
 * and dispose share: create checks it for an existing name pair before registering, and dispose
 * clears it. Both invoke paths reply with success and an empty result once the helper call
 * returns.
 */
package com.dorratro.jsb_module

import android.os.Handler
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.IGameOperateJsbDelegate

class TGameJsbHostApiImpl constructor(
    private val creator: TTChatOpenApiModuleCreator,
    private val flutterApi: TGameJsbFlutterApiImpl,
    private var platformThreadHandler: Handler,
    private val engineJsbDelegate: CocosGameEngineJsbDelegate,
    private val jsbOperateJsbDelegate: IGameOperateJsbDelegate,
) : JsbChannel.TGameJsbModuleHostApi {

    companion object {
        private const val TAG = "TGameJsbHostApiImpl"
    }

    override fun invokeCallback(
        callbackId: Long?,
        param: String
    ): JsbChannel.InvokeJsFunctionResult {
        // Forces a non-null id and hands off to the Long overload below, so a null id throws
        // before anything reaches the game.
        return invokeCallback(
            callbackId!!, param
        )
    }

    override fun create(
        moduleName: String,
        secondModuleName: String,
        methods: MutableList<String>
    ) {
        LogUtils.d(
            TAG,
            "create() called with: moduleName = $moduleName, secondModuleName = $secondModuleName, methods = $methods"
        )
        // Duplicates are matched on the name pair only, so a repeat with a different methods list
        // still counts as a duplicate.
        val isContain =
            jsbOperateJsbDelegate.getClientJsbModuleList().find { jsbModule ->
                jsbModule.getModuleName() == moduleName && jsbModule.getSecondModuleName() == secondModuleName
            } != null
        if (!isContain) {
            // The new module gets the same Flutter API and platform-thread handler that were
            // passed to this class.
            val baseJsbModule = creator.createTTChatOpenApiModule(
                flutterApi, moduleName, secondModuleName, methods, platformThreadHandler
            )
            jsbOperateJsbDelegate.registerJsbModule(baseJsbModule)
        } else {
            LogUtils.e(
                TAG,
                "repeat register module [moduleName = $moduleName, secondModuleName = $secondModuleName, methods = $methods]"
            )
        }
    }

    override fun invokeMethod(
        moduleName: String,
        secondModuleName: String,
        method: String,
        param: String
    ): JsbChannel.InvokeJsFunctionResult {
        LogUtils.d(
            TAG,
            "invokeMethod() called with: moduleName = $moduleName, secondModuleName = $secondModuleName, method = $method, param = $param"
        )
        GameJsbHelper.invokeJsbFunction(moduleName, secondModuleName, method, param)
        return JsbChannel.InvokeJsFunctionResult.Builder().setIsSuccess(true)
            .setResult("").build()
    }

    override fun dispose() {
        // Clears the delegate's list in place, so a later create with the same name pair registers
        // again instead of being logged as a repeat.
        jsbOperateJsbDelegate.getClientJsbModuleList().clear()
    }

    fun invokeCallback(callbackId: Long, param: String): JsbChannel.InvokeJsFunctionResult {
        // toInt keeps only the low 32 bits, so ids above Int.MAX_VALUE wrap; for example,
        // 4294967297 becomes 1.
        GameJsbHelper.invokeCallback(callbackId.toInt(), param)
        return JsbChannel.InvokeJsFunctionResult.Builder().setIsSuccess(true)
            .setResult("").build()
    }
}
