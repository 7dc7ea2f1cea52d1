/*
 * Callbacks reporting a login attempt's success, or its failure code and message.
 */
package com.dorratro.imlib.listener;

/**
 * 登录状态监听器
 */
public interface IMLoginStatusListener {

    void onLoginSuccess();
    void onLoginFail(int errCode, String errMsg);
}
