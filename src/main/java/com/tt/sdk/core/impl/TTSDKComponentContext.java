/*
 * Abstract context that holds one event manager shared by the parts of a component. The type
 * parameters tie the manager's setting, injector and event type to the context's own.
 */
package com.tt.sdk.core.impl;

/**
 * <p>TTSDKComponentContext 组件上下文：组件内各部分共用的事件处理器
 *
 */
public abstract class TTSDKComponentContext<
        Setting extends TTSDKComponentSetting,
        DependInjector extends TTSDKDependInjector,
        EventType extends Enum<EventType>,
        EventManager extends TTSDKEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey,
        Data> {

    /**
     * Set once in the constructor, so getEventManager returns the same instance every time.
     */
    private final EventManager mEventManager;

    protected TTSDKComponentContext(EventManager eventManager) {
        mEventManager = eventManager;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }
}
