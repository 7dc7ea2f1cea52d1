/*
 * Wraps one native websocket, held as a Long handle from TWebSocketNative.newObject, behind a
 * Kotlin API. Construction creates the native object and registers a per-socket native listener
 * keyed by that handle. Native callbacks are moved onto TDispatchers.diskIO and then forwarded to
 * mListener. Every query, send and close goes through checkNotNullAndSync, which locks on this
 * instance. After release sets the handle to 0, those calls only log an error, and the queries
 * return false.
 */
package com.dorratro.tt.websockets

import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.coroutine.launch
import com.dorratro.tt.core.log.Log

class TWebSocket(
    val url: String, protocols: List<String>? = null,
    caFilePath: String = ""
, private var mListener: TWebSocketListener? = null
) {

    companion object {
        /**
         * The getter is inline and has no backing field, so each read calls into native code
         * again.
         */
        val TTUdpProtocol: String
            inline get() = TWebSocketNative.getTTUdpProtocol()
        private const val TAG = "TWebSocket"
    }

    private var mProtocols: String = ""
    private var mWebSocket: Long = 0
    private val mNativeListener: ITWebSocketNativeListener

    init {
        if(protocols != null) {
            // For example, listOf("chat", "udp") becomes "chat,udp". When protocols is null,
            // mProtocols keeps its initial value.
            mProtocols = protocols.joinToString(",")
            Log.i(TAG, "protocol $mProtocols")
        }
        // A handle of 0 is what checkNotNullAndSync treats as having no socket, so every later
        // operation is skipped.
        mWebSocket = TWebSocketNative.newObject(url, mProtocols, caFilePath)
        // Each callback reads mListener only when its coroutine runs, so a listener set later
        // through setListener still receives events. While mListener is null, events are dropped.
        mNativeListener = object: ITWebSocketNativeListener {
            override fun onOpen() {
                TDispatchers.diskIO.launch {
                    mListener?.onOpen(this@TWebSocket)
                }.start()
            }

            override fun onClose() {
                TDispatchers.diskIO.launch {
                    mListener?.onClose(this@TWebSocket)
                }.start()
            }

            override fun onError() {
                TDispatchers.diskIO.launch {
                    mListener?.onError(this@TWebSocket)
                }.start()
            }

            override fun onMessage(buffer: ByteArray) {
                TDispatchers.diskIO.launch {
                    mListener?.onMessage(this@TWebSocket, buffer)
                }.start()
            }
        }
        // This must follow newObject, because the map in TWebSocketNativeListener is keyed by the
        // handle it returned.
        TWebSocketNative.setListener(mWebSocket, mNativeListener)
    }

    fun setListener(listener: TWebSocketListener) {
        mListener = listener
    }

    fun isOpen(): Boolean {
        // This value stays false when the handle is already 0.
        var result = false
        checkNotNullAndSync {
            result = TWebSocketNative.isOpen(mWebSocket)
        }
        return result
    }

    fun isUdp(): Boolean {
        var result = false
        Log.i(TAG, "check is udp")
        checkNotNullAndSync {
            result = TWebSocketNative.isUdp(mWebSocket)
        }
        Log.i(TAG, "check is udp end")
        return result
    }

    fun isClosed(): Boolean {
        var result = false
        checkNotNullAndSync {
            result = TWebSocketNative.isClosed(mWebSocket)
        }
        return result
    }

    fun send(msg: String) {
        checkNotNullAndSync{
            TWebSocketNative.sendStr(mWebSocket, msg)
        }
    }

    fun send(byteArray: ByteArray) {
        checkNotNullAndSync{
            TWebSocketNative.sendByteArray(mWebSocket, byteArray, byteArray.size)
        }
    }

    fun send(charArray: CharArray) {
        checkNotNullAndSync{
            TWebSocketNative.sendCharArray(mWebSocket, charArray, charArray.size)
        }
    }

    fun close() {
        checkNotNullAndSync{
            TWebSocketNative.close(mWebSocket)
        }
    }

    fun close(code: Int, reason: String) {
        checkNotNullAndSync{
            TWebSocketNative.closeReason(mWebSocket, code, reason)
        }
    }

    /**
     * Zeroing the handle inside the same lock means no other call can use the released handle
     * afterwards.
     */
    fun release() {
        checkNotNullAndSync {
            TWebSocketNative.release(mWebSocket)
            mWebSocket = 0
        }
    }

    // Runs the block under this object's lock, only while the native handle is still alive.
    private fun checkNotNullAndSync(run: () -> Unit) {
        synchronized(this@TWebSocket) {
            // Checking inside synchronized makes this check and the native call atomic with
            // respect to release.
            if(mWebSocket != 0L) {
                Log.i(TAG, "checkNotNullAndSync start")
                run()
                Log.i(TAG, "checkNotNullAndSync end")
            } else {
                Log.e(TAG, "checkNotNullAndSync and socket is 0")
            }
        }
    }
}
