/*
 * A singleton that answers each SignificantLoginInfo query by delegating to mLoginUser, so callers
 * read the login data without holding their own reference.
 */
package com.dorratro.tt.core.user

import com.dorratro.tt.core.BaseComponent
import javax.inject.Inject

object MyInfoHelper: SignificantLoginInfo {
    @set:Inject
    lateinit var mLoginUser: SignificantLoginInfo

    /**
     * Runs on first access to the object; any getter called while mLoginUser is still unset throws
     * UninitializedPropertyAccessException.
     */
    init {
        BaseComponent.injectUserInfo(this)
    }

    override fun getMyUid(): Int {
        return mLoginUser.myUid
    }

    override fun getMyAccount(): String {
        return mLoginUser.myAccount
    }

    override fun getMyPhone(): String {
        return mLoginUser.myPhone
    }

    override fun getLastUid(): Int {
        return mLoginUser.lastUid
    }

    override fun getLoginStatus(): Int {
        return mLoginUser.loginStatus
    }

    override fun getUidHash(): String {
        return mLoginUser.uidHash
    }
}
