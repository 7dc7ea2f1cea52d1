/*
 * Singleton factory that builds a push SDK dependency injector from five parts: log, storage
 * factory, report factory, thread and network. Each part comes from the caller's injector when
 * that injector supplies it, and otherwise from the default injector. The default is read from
 * ElraRelProvider's shared instance.
 */
package com.tt.sdk.push;

import app.elrarel.ElraRelProvider;

import com.tt.sdk.core.impl.TTSDKDependInjectorFactory;
import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.push.core.impl.TTPushSDKDependInjector;

/**
 * <p>TTPushSDKDependInjectorFactory Push SDK 依赖的抽象实现类的工厂实现类
 *
 */
public final class TTPushSDKDependInjectorFactory extends TTSDKDependInjectorFactory<TTPushSDKDependInjector> {

    // 获取单例的入口
    public static TTPushSDKDependInjectorFactory singleton() {
        // The holder class is initialized on the first call to this method, and class
        // initialization guarantees that only one instance is created across threads.
        return SingletonHolder.instance;
    }

    // 单例静态内部类
    private static class SingletonHolder {
        /* package */ static final TTPushSDKDependInjectorFactory instance = new TTPushSDKDependInjectorFactory();
    }

    // 私有化构造
    private TTPushSDKDependInjectorFactory() {};

    @Override
    public TTPushSDKDependInjector createWithCustomImpl(TTPushSDKDependInjector customImpl) {
        // With a null customImpl, all five parts come from the default injector
        // mDefaultDependInjector.
        if (customImpl == null) {
            return new TTPushSDKDependInjector.Builder()
                    .logImpl(getLogImpl(mDefaultDependInjector))
                    .storageFactoryImpl(getStorageFactoryImpl(mDefaultDependInjector))
                    .reportFactoryImpl(getReportFactoryImpl(mDefaultDependInjector))
                    .threadImpl(getThreadImpl(mDefaultDependInjector))
                    .networkImpl(getNetworkImpl(mDefaultDependInjector))
                    .build();
        }
        else {
            // Each part is chosen on its own. If customImpl supplies only a network
            // implementation, the result has that network part and the default's other four.
            return new TTPushSDKDependInjector.Builder()
                    .logImpl(TTSDKUtils.getValueWithCheckNull(getLogImpl(customImpl), getLogImpl(mDefaultDependInjector)))
                    .storageFactoryImpl(TTSDKUtils.getValueWithCheckNull(getStorageFactoryImpl(customImpl), getStorageFactoryImpl(mDefaultDependInjector)))
                    .reportFactoryImpl(TTSDKUtils.getValueWithCheckNull(getReportFactoryImpl(customImpl), getReportFactoryImpl(mDefaultDependInjector)))
                    .threadImpl(TTSDKUtils.getValueWithCheckNull(getThreadImpl(customImpl), getThreadImpl(mDefaultDependInjector)))
                    .networkImpl(TTSDKUtils.getValueWithCheckNull(getNetworkImpl(customImpl), getNetworkImpl(mDefaultDependInjector)))
                    .build();
        }
    }

    @Override
    public TTPushSDKDependInjector getDefaultDependInjector() {
        return ElraRelProvider.InstanceHolder.instance.injector;
    }

}
