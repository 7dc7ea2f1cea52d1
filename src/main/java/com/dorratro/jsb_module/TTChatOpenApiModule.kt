/*
 * Adds nothing to BaseTTChatOpenApiModule and passes every argument to its constructor; methods
 * defaults to an empty list.
 */
package com.dorratro.jsb_module

import android.os.Handler

class TTChatOpenApiModule(
    flutterApi: TGameJsbFlutterApiImpl,
    moduleName: String,
    secondModuleName: String,
    methods: List<String> = arrayListOf(),
    handler: Handler
) : BaseTTChatOpenApiModule(flutterApi, moduleName, secondModuleName, methods, handler)
