/*
 * Holds the target only weakly, so getRef returns null once the target is collected and subclasses
 * must check for that.
 */
package com.tt.sdk.core.impl;

import java.lang.ref.WeakReference;

/**
 * <p>TTSDKWeakListener 辅助监听器
 *
 */
public abstract class TTSDKWeakListener<T> {

    private final WeakReference<T> mRef;

    protected TTSDKWeakListener(T t) {
        mRef = new WeakReference<T>(t);
    }

    protected T getRef() {
        return mRef.get();
    }

}
