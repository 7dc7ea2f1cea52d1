/*
 * Merges the four modules' supportFunctions arrays into one list in SDK, UI, User, Operate order,
 * built once on first access.
 */
package com.dorratro.tt.gamebaselib.jsbModule

/*
 * 数据缓存
 */
object TGameModuleDataHolder {
    val supportFunctions:List<String> by lazy {
        listOf(
            *BaseTGameSDKModule.supportFunctions,
            *BaseTGameUIModule.supportFunctions,
            *BaseTGameUserModule.supportFunctions,
            *BaseTGameOperateModule.supportFunctions)
    }

}
