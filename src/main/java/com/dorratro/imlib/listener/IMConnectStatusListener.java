package com.dorratro.imlib.listener;

import com.dorratro.imlib.bean.IMConnectStatus;

/**
 * 链接状态监听器
 */
public interface IMConnectStatusListener {

    /**
     * 连接状态变化
     */
     void onConnectStatusChange(IMConnectStatus status);


    /**
     * 重连状态连接成功
     */
    void onReconnected(int reconnectedCount);

}
