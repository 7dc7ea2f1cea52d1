/*
 * Plain mutable holder that pairs a notification name with a payload of type T; both fields start
 * null.
 */
package com.telneria.base.lib.core.common.notification;

/**
 * 一次通知：通知名与携带的数据
 */
public class Notification<T> {
    public String notification;

    public T userInfo;
}
