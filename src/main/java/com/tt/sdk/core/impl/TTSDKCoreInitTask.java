package com.tt.sdk.core.impl;

import android.app.Application;

/**
 * <p>TTSDKCoreInitTask SDK 核心层初始化任务
 * <p>[注意] 仅为 Java 工具类，不需要实例化
 *
 */
public final class TTSDKCoreInitTask {

    /**
     * <p>初始化 SDK 核心层。核心层没有需要随进程准备的状态，各 SDK 自己保存 application。
     * @param application
     */
    public static void init(Application application) {
    }

    // 私有化构造
    private TTSDKCoreInitTask() {};

}
