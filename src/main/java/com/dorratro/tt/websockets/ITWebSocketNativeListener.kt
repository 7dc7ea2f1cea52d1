package com.dorratro.tt.websockets

/**
 * What the native side reports about one socket.
 */
interface ITWebSocketNativeListener {
    fun onOpen()
    fun onClose()
    fun onError()
    fun onMessage(buffer: ByteArray)
}
