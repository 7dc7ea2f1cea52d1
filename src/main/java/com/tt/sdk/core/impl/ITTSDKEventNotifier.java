package com.tt.sdk.core.impl;

/**
 * <p>ITTSDKEventNotifier 事件通知器
 *
 */
public interface ITTSDKEventNotifier<EventListener> {

    /**
     * @return 是否没有任何监听器
     */
    boolean isEmpty();

    /**
     * 通知监听器
     */
    void notifyEventListeners(ITTSDKEventNotifyCallback<EventListener> eventNotifyCallback);
}
