/*
 * Callback contract that receives one Notification, which carries a name and a typed payload.
 */
package com.telneria.base.lib.core.common.notification;

/**
 * 通知回调
 */
public interface INotificationRunner<T> {
    void run(Notification<T> notification);
}
