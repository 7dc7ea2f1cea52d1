/*
 * Holds one component's setting, its log and thread implementations, and a table of notifiers
 * keyed by the EventType enum, which the subclass fills during construction. Notifications are run
 * by handing Runnables to the injected thread implementation. NotifyTask pairs a notifier with the
 * per-listener callback that the notifier invokes.
 */
package com.tt.sdk.core.impl;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;

import java.util.EnumMap;

public abstract class TTSDKEventManager<Setting extends TTSDKComponentSetting, DependInjector extends TTSDKDependInjector, EventType extends Enum<EventType>> {

    /**
     * Not final, because updateSetting replaces it after construction.
     */
    protected Setting mSetting;
    protected final DependInjector mDependInjector;
    protected final ITTSDKLog mLogImpl;
    protected final ITTSDKThread mThreadImpl;

    private final Class<EventType> mEventTypeClass;
    private final EnumMap<EventType, ITTSDKEventNotifier> mEventNotifierMap;


    protected TTSDKEventManager(Setting setting, DependInjector dependInjector) {
        mSetting = setting;
        mDependInjector = dependInjector;
        // A null injector throws here, but the thread implementation it returns may be null.
        mLogImpl = dependInjector.getLogImpl();
        mThreadImpl = dependInjector.getThreadImpl();

        // init map
        mEventTypeClass = getEventTypeClass();
        mEventNotifierMap = new EnumMap<>(mEventTypeClass);
        // The subclass fills the table while the base constructor is still running, so it cannot
        // rely on the subclass's own fields.
        initEventNotifierMap(mEventNotifierMap);
    }

    /**
     * Returns null for any type that initEventNotifierMap did not register.
     */
    protected ITTSDKEventNotifier getEventNotifier(EventType key) {
        return mEventNotifierMap.get(key);
    }

    /**
     * With no thread implementation the task is dropped rather than run on the calling thread.
     */
    protected void execNotifyTask(Runnable task) {
        if(mThreadImpl == null) {
            return;
        }
        mThreadImpl.execNotifyTask(task);
    }

    protected void updateSetting(Setting setting) {
        mSetting = setting;
        logI("updateSetting-----finish");
    }

    /**
     * Extends TTSDKWeakTask with the notifier as its target, and also serves as the callback
     * passed to the notifier's notifyEventListeners.
     */
    protected abstract static class NotifyTask<EventNotifier extends ITTSDKEventNotifier<EventListener>, EventListener> extends TTSDKWeakTask<EventNotifier> implements ITTSDKEventNotifyCallback<EventListener> {

        protected NotifyTask(EventNotifier eventNotifier) {
            super(eventNotifier);
        }
    }

    // region 实体和日志
    protected abstract Class<EventType> getEventTypeClass();

    protected abstract void initEventNotifierMap(EnumMap<EventType, ITTSDKEventNotifier> notifierMap);

    protected abstract void logI(String msg);
    // endregion 实体和日志
}
