/*
 * Callback receiving a server-pushed message as its command id and text.
 */
package com.dorratro.imlib.listener;

/**
 * 接收到服务器推送的消息监听器
 */
public interface IMPushMessageListener {

    void onReceivedMessage(int cmdId,String msg);
}
