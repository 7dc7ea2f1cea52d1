package com.dorratro.tt.core.service

/**
 * 命令响应
 *
 * @property response ByteArray 响应内容
 * @constructor
 */
class NetworkResponse(val response: ByteArray)
