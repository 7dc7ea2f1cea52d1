/*
 * Abstract base for fetchers that parse an API response into a map of typed data, a data version
 * and control info. Subclasses supply the decoding, the success check and the parsing. The base
 * tracks usage phases in a TTSDKUseState. initUse, startUse and stopUse each take effect once, and
 * any later call only logs. All three phase methods lock the same state object, so two concurrent
 * calls of one phase cannot both pass its check.
 */
package com.tt.sdk.core.impl;

import com.tt.sdk.core.export.error.TTSDKErrorRecorder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据请求器基类：解析接口响应
 */
public abstract class TTSDKDataFetcher<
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
        ControlInfo> {

    /**
     * Each fetcher creates its own state object, which also serves as the lock for the phase
     * methods.
     */
    private final TTSDKUseState mUseState;

    protected TTSDKDataFetcher() {
        mUseState = new TTSDKUseState();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    protected void initUse() {
        synchronized (mUseState) {
            // The check and the set happen under one lock. Of two racing calls, only the first
            // marks the phase; the second logs and returns.
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }
            mUseState.setCalledInitUse();
            logI("initUse-----finish");
        }
    }

    /**
     * No ordering is enforced here. Each phase flag is checked on its own, so startUse works even
     * if initUse was never called.
     */
    protected void startUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStartUse()) {
                logI("startUse-----return by isCalledStartUse");
                return;
            }
            mUseState.setCalledStartUse();
            logI("startUse-----finish");
        }
    }

    protected void stopUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }
            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

/*-----------------------------------abstract接口部分-----------------------------------*/

    protected abstract Object decodeResponse(Object originResponse);

    protected abstract boolean isResponseSuccess(Object response, TTSDKErrorRecorder errorRecorder);

    protected abstract long parseResponseDataVersion(Object response);

    /**
     * The ConcurrentHashMap result rejects null keys and values, so a parser must skip or replace
     * any entry that would contain null.
     */
    protected abstract ConcurrentHashMap<DataKey, Data> parseResponseData(Object response);

    protected abstract ControlInfo parseResponseControlInfo(Object response);

    /**
     * The phase methods send their messages through this, so the subclass decides the tag and
     * where the output goes.
     */
    protected abstract void logI(String msg);
}
