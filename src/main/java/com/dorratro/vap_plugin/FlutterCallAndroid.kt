/*
 * Receives method calls from Dart, runs each on VapScope's IO context, picks a branch by method
 * name and then replies through result.success on the main dispatcher.
 */
package com.dorratro.vap_plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FlutterCallAndroid : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        VapScope.launch(VapScope.IO) {
            onCall(call, result)
        }
    }

    private suspend fun onCall(call: MethodCall, result: MethodChannel.Result) {
        var ret: Any? = null
        when (call.method) {

        }
        // The reply is sent on the main thread, after leaving the IO context.
        withContext(Dispatchers.Main) {
            result.success(ret)
        }
    }

}
