/*
 * Dispatches native callbacks to per-socket listeners looked up by handle. Every read and write of
 * listenerMap is synchronized on the map itself. Each listener therefore runs while the lock is
 * held, which blocks registrations and other sockets' events until it returns.
 */
package com.dorratro.tt.websockets

import androidx.collection.LongSparseArray

class TWebSocketNativeListener {
    private val listenerMap = LongSparseArray<ITWebSocketNativeListener>()

    fun addListener(webSocket: Long, listener: ITWebSocketNativeListener) {
        synchronized (listenerMap) {
            listenerMap.put(webSocket, listener)
        }
    }

    fun removeListener(webSocket: Long) {
        synchronized (listenerMap) {
            listenerMap.remove(webSocket)
        }
    }

    fun onOpen(webSocket: Long) {
        synchronized (listenerMap) {
            // A handle with no registered listener is ignored through the safe call.
            listenerMap.get(webSocket)?.onOpen()
        }
    }

    fun onClose(webSocket: Long) {
        synchronized (listenerMap) {
            listenerMap.get(webSocket)?.onClose()
            // Removing the entry after notifying means any later events for this handle are
            // silently dropped.
            listenerMap.remove(webSocket)
        }
    }

    fun onError(webSocket: Long) {
        synchronized (listenerMap) {
            listenerMap.get(webSocket)?.onError()
        }
    }

    fun onMessage(webSocket: Long, buffer: ByteArray) {
        synchronized (listenerMap) {
            listenerMap.get(webSocket)?.onMessage(buffer)
        }
    }
}
