/*
 * Action applied to a single listener; it is passed to ITTSDKEventNotifier.notifyEventListeners.
 */
package com.tt.sdk.core.impl;

/**
 * <p>ITTSDKEventNotifyCallback 对每个监听器执行的通知
 *
 */
public interface ITTSDKEventNotifyCallback<EventListener> {

    void onNotifyItem(EventListener eventListener);
}
