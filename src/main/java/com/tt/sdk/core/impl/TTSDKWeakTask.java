/*
 * A Runnable that holds its target weakly, so run code must handle getRef returning null after the
 * target is collected.
 */
package com.tt.sdk.core.impl;

import java.lang.ref.WeakReference;

/**
 * <p>TTSDKWeakTask 辅助弱引用任务
 *
 */
public abstract class TTSDKWeakTask<T> implements Runnable {

    private final WeakReference<T> mRef;

    protected TTSDKWeakTask(T t) {
        mRef = new WeakReference<T>(t);
    }

    protected T getRef() {
        return mRef.get();
    }

}
