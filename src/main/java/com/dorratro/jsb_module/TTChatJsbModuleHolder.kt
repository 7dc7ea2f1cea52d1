/*
 * Builds once, on first access, the function-name list that TTChatGameSDKModule reports, joining
 * three module lists in order.
 */
package com.dorratro.jsb_module

import com.dorratro.tt.gamebaselib.jsbModule.BaseTGameUIModule

object TTChatJsbModuleHolder {

    val supportFunctions: List<String> by lazy {
        listOf<String>()   + BaseTTChatOpenApiModule.supportFunctions + TTChatGameSDKModule.supportFunctions + BaseTGameUIModule.supportFunctions
    }
}
