package com.dorratro.tt.core.task

/**
 * 用户生命周期任务, 登录和登出, 用于完成某些操作
 */
interface UserTask : Task {

    /**
     * 登录
     *
     * @param uid Int
     */
    fun onLogin(uid: Int) {}

    /**
     * 登出
     *
     * @param uid Int
     */
    fun onLogout(uid: Int) {}

}
