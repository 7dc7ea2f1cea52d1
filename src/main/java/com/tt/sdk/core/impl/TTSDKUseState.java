package com.tt.sdk.core.impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>TTSDKUseState
 *
 */
public final class TTSDKUseState {

    // 构造初始化
    /* package */ TTSDKUseState() {}

    // init() 方法是否被调用
    private final AtomicBoolean mIsCalledInitUse = new AtomicBoolean(false);
    // start() 方法是否被调用
    private final AtomicBoolean mIsCalledStartUse = new AtomicBoolean(false);
    // stop() 方法是否被调用
    private final AtomicBoolean mIsCalledStopUse = new AtomicBoolean(false);

    // 是否已经调用 init 方法并且没有调用 stop 方法
    public boolean isInit() {
        // No flag is ever cleared, so once stop is marked this stays false even if init is marked
        // again.
        return isCalledInitUse() && !isCalledStopUse();
    }

    // 是否已经调用 init 方法和正在使用
    public boolean isUsing() {
        // Flags are checked independently, so start marked before init still counts as using once
        // init is marked, until stop.
        return isCalledInitUse() && isCalledStartUse() && !isCalledStopUse();
    }

    // 标记 init() 方法被调用
    public void setCalledInitUse() {
        mIsCalledInitUse.set(true);
    }

    // init() 方法是否被调用
    public boolean isCalledInitUse() {
        return mIsCalledInitUse.get();
    }

    // 标记 start() 方法被调用
    public void setCalledStartUse() {
        mIsCalledStartUse.set(true);
    }

    // start() 方法是否被调用
    public boolean isCalledStartUse() {
        return mIsCalledStartUse.get();
    }

    // 标记 stop() 方法被调用
    public void setCalledStopUse() {
        mIsCalledStopUse.set(true);
    }

    // stop() 方法是否被调用
    public boolean isCalledStopUse() {
        return mIsCalledStopUse.get();
    }

}
