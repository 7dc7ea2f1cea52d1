/*
 * Routes listeners by key to one single-key notifier each, kept in a concurrent map, and delegates
 * adding, removing and notifying to that notifier. A notifier is created lazily on the first
 * listener added for its key, or it can be registered directly. No notifier is ever removed from
 * the map, so the no-argument isEmpty reports whether any key has a notifier, not whether any
 * listeners remain. Notifying every key walks a snapshot of the keys.
 */
package com.tt.sdk.core.impl;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1. 功能
 * <p>
 * 通过Map管理
 * <p>
 * 2. 核心逻辑
 * <p>
 * 核心通知逻辑通过SingleNotifier处理
 */
public abstract class TTSDKEventGroupNotifier<EventKey, EventListener, EventNotifier extends TTSDKEventSingleNotifier<EventListener>> implements ITTSDKEventNotifier<EventListener> {

    /**
     * 1. EventListener的管理通过这个Map实现
     * 2. EventKey由子类传入
     */
    private final ConcurrentHashMap<EventKey, EventNotifier> mEventListenersMap;

    protected TTSDKEventGroupNotifier() {
        mEventListenersMap = new ConcurrentHashMap<>();
    }

    private EventNotifier getEventNotifier(EventKey eventType) {
        return mEventListenersMap.get(eventType);
    }

    /**
     * Replaces any notifier already held for the key, so that notifier's listeners stop receiving
     * notifications. isEventKeyValid is called before the null check, so it must accept a null
     * key.
     */
    protected void addEventNotifier(EventKey eventType, EventNotifier eventNotifier) {
        if (!isEventKeyValid(eventType) || eventType == null || eventNotifier == null) {
            return;
        }
        mEventListenersMap.put(eventType, eventNotifier);
    }

    // region 增删改查

    protected synchronized void addEventListener(EventKey eventKey, EventListener eventListener) {
        if (!isEventKeyValid(eventKey)) {
            return;
        }
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (eventNotifier == null) {
            eventNotifier = createEventNotifier();
            mEventListenersMap.put(eventKey, eventNotifier);
        }
        eventNotifier.addEventListener(eventListener);
    }

    /**
     * Not synchronized and does not validate the key; an unknown key or a null listener is a
     * no-op.
     */
    protected void removeEventListener(EventKey eventKey, EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (eventNotifier == null) {
            return;
        }
        eventNotifier.removeEventListener(eventListener);
    }

    /**
     * @return 该eventKey下是否为空
     */
    protected boolean isEmpty(EventKey eventType) {
        // An unknown key counts as empty.
        EventNotifier eventNotifier = getEventNotifier(eventType);
        if (eventNotifier == null) {
            return true;
        }
        return eventNotifier.isEmpty();
    }

    // endregion 增删改查

    // region notify

    /**
     * @return 是否没有任何eventKey
     */
    @Override
    public boolean isEmpty() {
        // A key whose listeners have all been removed still keeps its notifier here, so this stays
        // false after the first registration.
        return mEventListenersMap.isEmpty();
    }

    /**
     * 通知回调
     *
     * @param eventKey   需要通知哪个EventKey下的EventListener
     * @param eventNotifyCallback 通知所需要的实现
     */
    protected void notifyEventListeners(ITTSDKEventNotifyCallback<EventListener> eventNotifyCallback, EventKey eventKey) {
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (eventNotifier == null) {
            return;
        }
        eventNotifier.notifyEventListeners(eventNotifyCallback);
    }

    /**
     * 通知所有事件的回调
     */
    @Override
    public void notifyEventListeners(ITTSDKEventNotifyCallback<EventListener> eventNotifyCallback) {
        Set<EventKey> eventKeys = mEventListenersMap.keySet();
        if (eventKeys == null || eventKeys.isEmpty()) {
            return;
        }
        // Iterating over a copy means a key added during the pass does not affect this loop.
        Set<EventKey> tempEventKeys = new HashSet<>(eventKeys);
        for (EventKey tempEventKey : tempEventKeys) {
            notifyEventListeners(eventNotifyCallback, tempEventKey);
        }
    }

    // endregion notify

    // region entity
    protected abstract boolean isEventKeyValid(EventKey eventKey);

    /**
     * Called while this object's monitor is held, from addEventListener.
     */
    protected abstract EventNotifier createEventNotifier();
    // endregion entity
}
