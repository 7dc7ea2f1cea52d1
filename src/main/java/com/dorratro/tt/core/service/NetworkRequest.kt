package com.dorratro.tt.core.service

/**
 * 网络请求
 *
 * @property cmd int 请求命令码
 * @property baseReq Any 请求基础信息
 * @property content Function0<ByteArray> 请求具体内容
 * @constructor
 */
class NetworkRequest(val cmd: Int, val baseReq: Any, val content: () -> ByteArray)
