package com.dorratro.tt.gamebaselib

/**
 * 调用客户端方法失败
 */
class RunClientFunctionFailResult(errCode: Int = -100, errMsg: String = "unknown error") : RunClientFunctionResult(errCode, errMsg, "")
