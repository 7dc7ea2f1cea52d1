package com.dorratro.vap_plugin

import io.flutter.plugin.common.MethodChannel

object AndroidCallFlutter {

    /**
     * Must be set through init before any callFlutter call, or accessing it throws.
     */
    lateinit var channel: MethodChannel

    fun init(channel: MethodChannel) {
        AndroidCallFlutter.channel = channel
    }

    /**
     * Runs on VapScope, and the callback fires with the reply; on error or
     * notImplemented it is invoked with null.
     */
    fun callFlutter(method: String, arguments: Any? = null, callback: ((Any?) -> Unit)?) {
        VapScope.launch {
            channel.invokeMethod(method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    callback?.invoke(result)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    callback?.invoke(null)
                }

                override fun notImplemented() {
                    callback?.invoke(null)
                }

            })
        }
    }

}
