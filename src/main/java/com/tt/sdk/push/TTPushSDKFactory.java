/*
 * Singleton factory that creates the push SDK once and returns the same instance after that. Its
 * default dependencies come from ElraRelProvider's shared injector.
 */
package com.tt.sdk.push;

import app.elrarel.ElraRelProvider;

import com.tt.sdk.push.core.impl.TTPushSDK;
import com.tt.sdk.push.core.impl.TTPushSDKAbstractFactory;
import com.tt.sdk.push.core.impl.TTPushSDKDependInjector;
import com.tt.sdk.push.core.impl.TTPushSDKSetting;

/**
 * <p>TTPushSDKFactory 负责创建 TTPushSDK 的实现类。保证全局为单例
 *
 */
public final class TTPushSDKFactory extends TTPushSDKAbstractFactory {

    // 获取单例的入口
    public static TTPushSDKFactory singleton() {
        return SingletonHolder.instance;
    }

    // 单例静态内部类
    private static class SingletonHolder {
        /* package */ static final TTPushSDKFactory instance = new TTPushSDKFactory();
    }

    // 私有化构造
    private TTPushSDKFactory() {};

    private TTPushSDK mSDK;

    @Override
    public TTPushSDK create(TTPushSDKSetting sdkSetting, TTPushSDKDependInjector sdkDependInjector) {
        // Once an SDK exists, the settings and injector passed in later calls are ignored. If
        // super.create returns null, mSDK stays null and the next call tries again.
        if (mSDK == null) {
            mSDK = super.create(sdkSetting, sdkDependInjector);
        }
        return mSDK;
    }

    @Override
    public TTPushSDKDependInjector getDefaultDependInjector() {
        return ElraRelProvider.InstanceHolder.instance.injector;
    }

}
