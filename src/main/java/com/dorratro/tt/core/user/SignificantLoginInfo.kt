/*
 * Extensions that turn the integer loginStatus into named states, 0 through 3, and derive self and
 * phone-binding checks from myUid and myPhone.
 */
package com.dorratro.tt.core.user

val SignificantLoginInfo.hasNotLoginUser
    get() = loginStatus == 0

val SignificantLoginInfo.isLogout
    get() = loginStatus == 1

val SignificantLoginInfo.willAutoLogin
    get() = loginStatus == 2

val SignificantLoginInfo.isLogin
    get() = loginStatus == 3

/**
 * 自动登录和已登录都认为是登录状态
 */
val SignificantLoginInfo.takeAsLogin
    get() = willAutoLogin || isLogin

/**
 * Also true for status 2, so during auto-login this disagrees with takeAsLogin.
 */
val SignificantLoginInfo.isNotLogin
    get() = !isLogin

fun SignificantLoginInfo.isMyself(uid: Int): Boolean {
    return uid == myUid
}

val SignificantLoginInfo.hasBindPhone
    get() = myPhone.isNotBlank()


val SignificantLoginInfo.notBindPhone
    get() = myPhone.isBlank()
