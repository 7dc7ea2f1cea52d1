package com.tt.sdk.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 1. 功能
 * <p>
 * 持有弱引用
 * <p>
 * 2. 核心逻辑
 * <p>
 * 可重写
 */
public abstract class TTSDKEventSingleNotifier<EventListener> implements ITTSDKEventNotifier<EventListener> {

    // 这样初始化, 弱引用
    private final Set<EventListener> mEventListenerSet;

    /**
     * Written under the set lock and read without it by isEmpty.
     */
    private volatile int mEventListenerCount;

    protected TTSDKEventSingleNotifier() {
        // Listeners are held only weakly, so one with no other strong reference can disappear
        // without removeEventListener. WeakHashMap is not thread-safe, so every access below locks
        // the set.
        mEventListenerSet = Collections.newSetFromMap(new WeakHashMap<EventListener, Boolean>());
    }

    // region 增删改查
    public void addEventListener(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        synchronized (mEventListenerSet) {
            mEventListenerSet.add(eventListener);
            updateEventListenerCount();
        }
    }

    public void removeEventListener(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        synchronized (mEventListenerSet) {
            mEventListenerSet.remove(eventListener);
            updateEventListenerCount();
        }
    }

    private void updateEventListenerCount() {
        // A snapshot taken at the last add or remove. Listeners collected since then are not
        // subtracted, so isEmpty can stay false.
        mEventListenerCount = mEventListenerSet.size();
    }

    /**
     * @return 该类下是否为空
     */
    @Override
    public boolean isEmpty() {
        return mEventListenerCount <= 0;
    }
    // endregion 增删改查

    // region 核心逻辑
    /**
     * 通知所有listener, 回调中的异常被忽略
     */
    @Override
    public void notifyEventListeners(ITTSDKEventNotifyCallback<EventListener> eventNotifyCallback) {
        synchronized (mEventListenerSet) {
            // Each callback has its own try, so a throw from one listener does not stop the others.
            // Callbacks run under the lock over a copy of the set, so adding or removing on this
            // notifier from inside one does not disturb the pass.
            Iterator<EventListener> iterator = new ArrayList<EventListener>(mEventListenerSet).iterator();
            while (iterator.hasNext()) {
                EventListener eventListener = iterator.next();
                if (eventListener == null) {
                    iterator.remove();
                    continue;
                }
                try {
                    eventNotifyCallback.onNotifyItem(eventListener);
                } catch (Throwable ignored) {
                }
            }
        }
    }
    // endregion 核心逻辑
}
