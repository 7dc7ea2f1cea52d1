/*
 * Singleton holding the current user's profile fields and permission code as mutable process-wide
 * state.
 */
package com.dorratro.gameplugin.manager

object GameUser {
    private const val PERMISSION_CODE_NOT_ON_MIC = 100  //不在麦上

    var gender: Int = 0
    var userName: String = ""
    var openId: String = ""
    var avatarUrl: String = ""

    var permission: Int = PERMISSION_CODE_NOT_ON_MIC
}
