package com.dorratro.base.handler

import android.os.Handler
import android.os.Message

// Forwards messages to the wrapped handler; exceptions thrown while dispatching are caught and printed.
class SafelyHandlerWarpper(private val originHandler: Handler) : Handler() {
    override fun dispatchMessage(msg: Message) {
        try {
            // Messages without a callback reach handleMessage and go to originHandler. A thrown
            // exception is printed and the message is dropped.
            super.dispatchMessage(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun handleMessage(msg: Message) {
        originHandler.handleMessage(msg)
    }
}
