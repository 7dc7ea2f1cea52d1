/*
 * Lists the connection states reported to Flutter. Each pairs a numeric status code, from -1 to 6,
 * with a name string.
 */
package com.dorratro.imlib.bean;

import androidx.annotation.NonNull;

public enum IMConnectStatus {
    // 网络状态未知
    NETWORK_UNKNOWN(-1, "NETWORK_UNKNOWN"),
    // 本地无网络
    NETWORK_UNAVAILABLE(0, "NETWORK_UNAVAILABLE"),
    // 网关
    GATEWAY_FAILED(1, "GATEWAY_FAILED"),
    // 服务器
    SERVER_FAILED(2, "SERVER_FAILED"),
    // 连接中
    CONNECTING(3, "CONNECTING"),
    // 已连接
    CONNECTED(4, "CONNECTED"),
    // 服务器挂了
    SERVER_DOWN(5, "SERVER_DOWN"),
    // 未连接
    DISCONNECT(6, "DISCONNECT");

    public int status;
    public String desc;

    IMConnectStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, CONNECTED gives [status=4, desc='CONNECTED'], and NETWORK_UNKNOWN gives
        // [status=-1, desc='NETWORK_UNKNOWN'].
        return "[status=" + status + ", desc='" + desc + "']";
    }
}
