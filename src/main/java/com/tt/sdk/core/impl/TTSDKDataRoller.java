/*
 * Turns delayed messages on an Android Handler into roll callbacks for a listener held weakly,
 * which the data manager uses to poll periodically. Messages are sent only when auto-polling is
 * enabled and the roller is in use, and stopUse removes any that are pending. The Handler runs on
 * the looper supplied by the injected thread implementation, or on the main looper when none is
 * given. Each delivered message is checked against the use state again before the listener is
 * called.
 */
package com.tt.sdk.core.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;

import java.lang.ref.WeakReference;

/**
 * 数据轮询器基类
 * <p>
 * 生命周期：initUse -> startUse -> stopUse
 *
 */
public abstract class TTSDKDataRoller<
        Setting extends TTSDKComponentSetting,
        DependInjector extends TTSDKDependInjector,
        ComponentContext extends TTSDKComponentContext<
                Setting,
                DependInjector,
                EventType,
                EventManager,
                DataType,
                DataKey,
                Data>,
        EventType extends Enum<EventType>,
        EventManager extends TTSDKEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey,
        Data> {

    protected interface EventListener {
        // 处理消息：数据轮询
        void onHandleRollMessage(int msg);
    }

    // 各模型设置
    protected final Setting mSetting;

    // 注入依赖装配器
    private final DependInjector mDependInjector;

    // 日志实现接口
    protected final ITTSDKLog mLogImpl;

    // 线程实现接口
    protected final ITTSDKThread mThreadImpl;

    // 事件处理器
    private final EventManager mEventManager;

    // 使用状态
    private final TTSDKUseState mUseState;

    // 是否自动轮询
    private final boolean mIsAutoPoll;

    // 数据轮询事件监听器弱引用
    private final WeakReference<EventListener> mEventListenerRef;

    // 拉取消息处理
    private final Handler mRollHandler;

    /**
     * 拉取消息处理器
     * <p>
     * 静态类：以弱引用持有数据轮询器
     */
    private static class RollHandler<
            Setting extends TTSDKComponentSetting,
            DependInjector extends TTSDKDependInjector,
            ComponentContext extends TTSDKComponentContext<
                    Setting,
                    DependInjector,
                    EventType,
                    EventManager,
                    DataType,
                    DataKey,
                    Data>,
            EventType extends Enum<EventType>,
            EventManager extends TTSDKEventManager<Setting, DependInjector, EventType>,
            DataType extends Enum<DataType>,
            DataKey,
            Data,
            DataRoller extends TTSDKDataRoller<
                    Setting,
                    DependInjector,
                    ComponentContext,
                    EventType,
                    EventManager,
                    DataType,
                    DataKey,
                    Data>>
            extends Handler {
        /**
         * Because the handler is static and holds the roller weakly, queued messages do not keep
         * the roller alive. A message that arrives after the roller has been collected is dropped.
         */
        private final WeakReference<DataRoller> mDataRollerRef;

        private RollHandler(DataRoller dataRoller) {
            super();
            mDataRollerRef = new WeakReference<>(dataRoller);
        }

        private RollHandler(Callback callback, DataRoller dataRoller) {
            super(callback);
            mDataRollerRef = new WeakReference<>(dataRoller);
        }

        private RollHandler(Looper looper, DataRoller dataRoller) {
            super(looper);
            mDataRollerRef = new WeakReference<>(dataRoller);
        }

        private RollHandler(Looper looper, Callback callback, DataRoller dataRoller) {
            super(looper, callback);
            mDataRollerRef = new WeakReference<>(dataRoller);
        }

        @Override
        public void handleMessage(Message msg) {
            // After Handler's default handling, only the message's what code is forwarded to the
            // roller.
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            DataRoller dataRoller = mDataRollerRef.get();
            if (dataRoller == null) {
                return;
            }

            dataRoller.callBackOnHandleRollMessage(msg.what);
        }
    }

    protected TTSDKDataRoller(Setting setting,
                              DependInjector dependInjector,
                              ComponentContext componentContext,
                              EventListener eventListener) {
        mSetting = setting;
        mDependInjector = dependInjector;
        mLogImpl = mDependInjector.getLogImpl();
        mThreadImpl = mDependInjector.getThreadImpl();
        mEventManager = componentContext.getEventManager();
        mUseState = new TTSDKUseState();
        // isAutoPoll() is read once here from the base constructor. Its override runs before
        // subclass fields are initialised, and later changes are not seen.
        mIsAutoPoll = isAutoPoll();
        // Only a weak reference is kept, so the listener must be strongly held elsewhere or roll
        // callbacks stop.
        mEventListenerRef = new WeakReference<>(eventListener);
        // The handler is bound to its looper when it is created, so all roll callbacks run on that
        // looper's thread.
        mRollHandler = new RollHandler<>(getDataRollLooper(), this);
    }

    /**
     * A missing thread implementation and a null looper from it both fall back to the main looper.
     */
    private Looper getDataRollLooper() {
        if (mThreadImpl == null) {
            return Looper.getMainLooper();
        }

        Looper looper = mThreadImpl.getDataRollLooper();
        if (looper == null) {
            return Looper.getMainLooper();
        } else {
            return looper;
        }
    }

    protected boolean isInit() {
        return mUseState.isInit();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    /**
     * 初始化使用
     */
    protected void initUse() {
        // This only records the flag once, and repeated calls are logged and ignored.
        synchronized (mUseState) {
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }

            mUseState.setCalledInitUse();
            logI("initUse-----finish");
        }
    }

    /**
     * 开始使用
     */
    protected void startUse() {
        // Like initUse, this only sets the flag, and a second call is a no-op.
        synchronized (mUseState) {
            if (mUseState.isCalledStartUse()) {
                logI("startUse-----return by isCalledStartUse");
                return;
            }

            mUseState.setCalledStartUse();
            logI("startUse-----finish");
        }
    }

    /**
     * 结束使用
     */
    protected void stopUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }

            // Removing pending messages before setting the flag means no queued roll is delivered
            // after the stop.
            removeAllCallbacksAndMessages();

            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

    /**
     * 发送消息：延迟
     *
     * @param msg         消息
     * @param delayMillis 延迟（单位：毫秒）
     */
    protected void sendRollMessageDelayed(int msg, long delayMillis) {
        // When auto-polling is off, nothing is ever scheduled, so the manager's periodic refresh
        // never fires.
        if (!mIsAutoPoll) {
            logI("sendRollMessageDelayed-----return by is not auto poll");
            return;
        }

        if (!isUsing()) {
            logI("sendRollMessageDelayed-----return by is not using");
            return;
        }

        // This adds a message without removing earlier ones. Keeping a single pending roll depends
        // on the caller clearing first.
        mRollHandler.sendMessageDelayed(mRollHandler.obtainMessage(msg), delayMillis);
        logI("sendRollMessageDelayed-----delayMillis = " + delayMillis);
    }

    /**
     * 删除所有消息和事件
     */
    protected void removeAllCallbacksAndMessages() {
        // A null token makes the Handler remove every pending callback and message on it.
        mRollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 回调：在handleMessage中回调
     *
     * @param msg 消息
     */
    void callBackOnHandleRollMessage(int msg) {
        // The use state is checked again at delivery time, because it may have changed after the
        // message was queued.
        if (!isUsing()) {
            logI("callBackOnHandleRollMessage-----return by is not using");
            return;
        }

        EventListener eventListener = mEventListenerRef.get();
        if (eventListener == null) {
            return;
        }

        eventListener.onHandleRollMessage(msg);
    }

    /**
     * 获取事件处理器
     *
     * @return 事件处理器
     */
    protected EventManager getEventManager() {
        // Returns null outside the using state, so callers must check for null.
        return isUsing() ? mEventManager : null;
    }

/*-----------------------------------abstract接口部分-----------------------------------*/

    protected abstract String getLogTag();

    /**
     * 是否自动轮询
     */
    protected abstract boolean isAutoPoll();

    /**
     * 日志输出
     *
     * @param msg 日志
     */
    protected abstract void logI(String msg);

}
