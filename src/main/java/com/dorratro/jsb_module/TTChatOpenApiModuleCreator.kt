/*
 * Factory that create calls only for a name pair not yet registered. It passes its arguments
 * unchanged to a new TTChatOpenApiModule and keeps no state.
 */
package com.dorratro.jsb_module

import android.os.Handler

class TTChatOpenApiModuleCreator {
    fun createTTChatOpenApiModule(
        flutterApi: TGameJsbFlutterApiImpl,
        moduleName: String,
        secondModuleName: String,
        methods: List<String> = arrayListOf(),
        handler: Handler
    ): TTChatOpenApiModule {
        return TTChatOpenApiModule(
            flutterApi, moduleName, secondModuleName, methods, handler
        )
    }
}
