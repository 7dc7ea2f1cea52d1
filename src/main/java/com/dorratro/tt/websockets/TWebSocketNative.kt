/*
 * Loads the native websocket stack, then registers one shared TWebSocketNativeListener with native
 * code. The native layer reports every socket's events through that listener, which routes them by
 * handle to the listeners added with setListener. Every other native function takes the handle
 * returned by newObject.
 */
package com.dorratro.tt.websockets

object TWebSocketNative {
    private val nativeListener = TWebSocketNativeListener()

    init {
        // These libraries load in this fixed order before TTWebSocket. If any is missing, an
        // UnsatisfiedLinkError is thrown and this object fails to initialize.
        System.loadLibrary("z")
        System.loadLibrary("mbedcrypto")
        System.loadLibrary("mbedtls")
        System.loadLibrary("mbedx509")
        System.loadLibrary("uv")
        System.loadLibrary("websockets")
        System.loadLibrary("TTWebSocket")
        // This runs once, when the object is first used, so the shared listener exists before any
        // socket is created.
        initListener(nativeListener)
    }

    external
    fun getTTUdpProtocol(): String

    fun setListener(webSocket: Long, listener: ITWebSocketNativeListener) {
        nativeListener.addListener(webSocket, listener)
    }

    fun removeListener(webSocket: Long) {
        nativeListener.removeListener(webSocket)
    }

    external
    private fun initListener(listener: TWebSocketNativeListener): Long

    external
    fun newObject(url: String, protocols: String, caPath: String): Long

    external
    fun sendStr(webSocket: Long, message: String)

    external
    /**
     * The length is passed separately; TWebSocket always passes the full array size.
     */
    fun sendByteArray(webSocket: Long, byteArray: ByteArray,
                      len: Int)

    external
    fun sendCharArray(webSocket: Long, charArray: CharArray,
                      len: Int)

    external
    fun close(webSocket: Long)

    external
    fun closeReason(webSocket: Long, code: Int, reason: String)

    external
    fun release(webSocket: Long)

    external
    fun isUdp(webSocket: Long): Boolean

    external
    fun isOpen(webSocket: Long): Boolean

    external
    fun isClosed(webSocket: Long): Boolean
}
