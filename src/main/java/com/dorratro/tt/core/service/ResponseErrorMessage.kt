package com.dorratro.tt.core.service

/**
 * 负面响应消息
 *
 * @property cmd Int 命令码
 * @property errCode Int 错误码
 * @property errMsg String 错误消息
 * @constructor
 */
data class ResponseErrorMessage(val cmd: Int, val errCode: Int, val errMsg: String)
