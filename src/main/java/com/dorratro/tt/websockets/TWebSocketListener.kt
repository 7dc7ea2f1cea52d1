package com.dorratro.tt.websockets

/**
 * What a TWebSocket's user hears about it.
 */
interface TWebSocketListener {
    fun onOpen(webSocket: TWebSocket)
    fun onClose(webSocket: TWebSocket)
    fun onError(webSocket: TWebSocket)
    fun onMessage(webSocket: TWebSocket, buffer: ByteArray)
}
