/*
 * Base JSB module that registers one BaseMethod for each name in methods into the inherited
 * methodList. Each registered method forwards its call over the Flutter API and blocks the calling
 * thread until Flutter replies. The reply is converted into a RunClientFunctionResult. Each
 * instance also appends its method names to the companion's supportFunctions, which all instances
 * share.
 */
package com.dorratro.jsb_module

import android.os.Handler
import com.dorratro.gameplugin.GameScope
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.gamebaselib.BaseMethod
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.RunClientFunctionResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

abstract class BaseTTChatOpenApiModule(
    flutterApi: TGameJsbFlutterApiImpl,
    private val moduleName: String,
    private val secondModuleName: String,
    private val methods: List<String> = ArrayList<String>(),
    private val handler: Handler
) : BaseTGameJsbModule() {

    override fun getModuleName(): String {
        return moduleName
    }

    override fun getSecondModuleName(): String {
        return secondModuleName
    }

    override fun log(content: String) {
        LogUtils.i(TAG, content)
    }

    companion object {
        const val TAG = "OpenApiJsbModule"
        /**
         * Shared by every instance. Constructing modules appends their names without checking, so
         * repeated names or repeated construction leave duplicates.
         */
        val supportFunctions: MutableList<String> = ArrayList<String>()
    }

    /**
     * Runs after the superclass constructor, so the inherited methodList can be filled here.
     */
    init {
        for (method in methods) {
            this.methodList[method] = object : BaseMethod {
                override fun runClientFunction(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult {
                    val result: RunClientFunctionResult? =
                        runBlocking {
                            suspendCoroutine { cont: Continuation<RunClientFunctionResult?> ->
                                GameScope.launch {
                                    flutterApi.invokeMethod(method, getModuleName(), getSecondModuleName(), callbackId.toLong(), param, jsbDelegateParam) {
                                        // A null reply from Flutter still resumes the caller, with
                                        // code 0 and a fixed placeholder message.
                                        if (it == null) {
                                            val result = RunClientFunctionResult(
                                                0,
                                                "OPEN API DEFAULT RESULT",
                                                ""
                                            )
                                            LogUtils.d(TAG, "flutterApi.invokeMethod [$method] with result: $result")
                                            cont.resume(result)
                                        } else {
                                            // A non-null reply copies code, errMsg and result into
                                            // the client result.
                                            val result = RunClientFunctionResult(
                                                it.code.toInt(),
                                                it.errMsg,
                                                it.result
                                            )
                                            LogUtils.d(TAG, "flutterApi.invokeMethod [$method] with result: $result")
                                            cont.resume(result)
                                        }
                                    }

                                }
                            }
                        }
                    LogUtils.d(
                        TAG,
                        "runClientFunction() called with: param = $param, callbackId = $callbackId, jsbDelegateParam = $jsbDelegateParam"
                    )
                    LogUtils.d(
                        TAG,
                        "runClientFunction() called result: $result"
                    )
                    return result ?: RunClientFunctionResult(0, "", "")
                }
            }
        }
        supportFunctions.addAll(this.methods)
    }
}
