/*
 * Holds a QQ sign-in result: a message, the open id and the access token. Values are set through
 * the constructor or the setters and read back through the getters; the no-argument constructor
 * leaves all three null.
 */
package com.qw.flutter.thirdlogin.qq;

/**
 * QQ 授权结果
 */
public class QQAuthBean {
    private String msg;
    private String openId;
    private String accessToken;

    public QQAuthBean() {
    }

    public QQAuthBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
