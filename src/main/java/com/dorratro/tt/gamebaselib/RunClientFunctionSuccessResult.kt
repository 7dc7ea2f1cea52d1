package com.dorratro.tt.gamebaselib

/**
 * 调用客户端方法成功
 */
class RunClientFunctionSuccessResult(result: String = "") : RunClientFunctionResult(0, "", result)
