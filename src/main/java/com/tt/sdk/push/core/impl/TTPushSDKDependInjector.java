/*
 * Push-specific dependency injector. Each getter returns the base TTSDKDependInjector's value
 * unchanged. The private constructor means instances come only from Builder.build(), which passes
 * the builder to the base constructor.
 */
package com.tt.sdk.push.core.impl;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.network.ITTSDKNetwork;
import com.tt.sdk.core.export.injector.report.ITTSDKReportFactory;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorageFactory;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;
import com.tt.sdk.core.impl.TTSDKDependInjector;

/**
 * 依赖注入层
 */
public final class TTPushSDKDependInjector extends TTSDKDependInjector {

    @Override
    public ITTSDKLog getLogImpl() {
        return super.getLogImpl();
    }

    @Override
    public ITTSDKNetwork getNetworkImpl() {
        return super.getNetworkImpl();
    }

    @Override
    public ITTSDKReportFactory getReportFactoryImpl() {
        return super.getReportFactoryImpl();
    }

    @Override
    public ITTSDKStorageFactory getStorageFactoryImpl() {
        return super.getStorageFactoryImpl();
    }

    @Override
    public ITTSDKThread getThreadImpl() {
        return super.getThreadImpl();
    }

    /**
     * Private so that the Builder is the only way to create an injector.
     */
    private TTPushSDKDependInjector(Builder builder) {
        super(builder);
    }

    /**
     * 配置依赖注入层的建造者
     */
    public static final class Builder extends TTSDKDependInjector.Builder<TTPushSDKDependInjector, Builder> {

        /**
         * Each call creates a new injector from the builder's current state.
         */
        @Override
        public TTPushSDKDependInjector build() {
            return new TTPushSDKDependInjector(this);
        }

        /**
         * Returns this as the concrete Builder type named in the generic parameters, so the
         * self-typed base can return the push builder.
         */
        @Override
        public Builder getSelf() {
            return this;
        }
    }
}
