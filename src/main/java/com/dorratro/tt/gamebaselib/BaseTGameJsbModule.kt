/*
 * A module holds BaseMethod handlers keyed by method name; runClientFunction looks the name up,
 * logs the call and delegates, or returns a failure result.
 */
package com.dorratro.tt.gamebaselib

/**
 * 头次调用：负责某个模块名
 * 二次调用：负责某个方法名
 */
abstract class BaseTGameJsbModule {
    /**
     * Subclasses fill this map; names match exactly, and a duplicate key replaces the earlier
     * handler.
     */
    protected val methodList = mutableMapOf<String, BaseMethod>()

    abstract fun getModuleName(): String
    abstract fun getSecondModuleName(): String
    abstract fun log(content: String)

    @Throws(InterruptedException::class)
    fun runClientFunction(methodName: String, param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult {
        val method = methodList[methodName]
        return if (method == null) {
            val msg = "can not find this method. methodName:$methodName"
            log(msg)
            // Code -5 marks a missing method, distinct from -4 for a missing module.
            RunClientFunctionFailResult(-5, msg)
        } else {
            log("runClientFunction methodName:$methodName param:$param, callbackId: $callbackId, jsbDelegateParam:$jsbDelegateParam")
            method.runClientFunction(param, callbackId, jsbDelegateParam)
        }
    }
}
