/*
 * Contract for one named JSB method that runs a call and returns its result.
 */
package com.dorratro.tt.gamebaselib

/**
 * 负责某个方法名
 */
interface BaseMethod {
    @Throws(InterruptedException::class)
    fun runClientFunction(param: String, callbackId: Int, jsbDelegateParam: String): RunClientFunctionResult
}
