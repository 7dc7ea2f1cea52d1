/*
 * Bundles the pluggable implementations that SDK components read: log, storage factory, report
 * factory, thread and network. A self-typed Builder collects them through chained setters, and a
 * subclass constructor passes that builder up so the values are copied into final fields. After
 * that they are read only through protected getters. Any implementation left unset on the builder
 * stays null.
 */
package com.tt.sdk.core.impl;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.network.ITTSDKNetwork;
import com.tt.sdk.core.export.injector.report.ITTSDKReportFactory;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorageFactory;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;

/**
 * Instances cannot change after construction, and since the getters are protected, only this
 * package and subclasses can read the implementations.
 */
public abstract class TTSDKDependInjector {

    // region impl
    private final ITTSDKLog mLogImpl;
    private final ITTSDKStorageFactory mStorageFactoryImpl;
    private final ITTSDKReportFactory mReportFactoryImpl;
    private final ITTSDKThread mThreadImpl;
    private final ITTSDKNetwork mNetworkImpl;
    // endregion impl

    // region init
    protected TTSDKDependInjector(Builder builder) {
        mLogImpl = builder.mLogImpl;
        mStorageFactoryImpl = builder.mStorageFactoryImpl;
        mReportFactoryImpl = builder.mReportFactoryImpl;
        mThreadImpl = builder.mThreadImpl;
        mNetworkImpl = builder.mNetworkImpl;
    }
    // endregion init

    // region get params
    protected ITTSDKLog getLogImpl() {
        return mLogImpl;
    }

    protected ITTSDKStorageFactory getStorageFactoryImpl() {
        return mStorageFactoryImpl;
    }

    protected ITTSDKReportFactory getReportFactoryImpl() {
        return mReportFactoryImpl;
    }

    protected ITTSDKThread getThreadImpl() {
        return mThreadImpl;
    }

    protected ITTSDKNetwork getNetworkImpl() {
        return mNetworkImpl;
    }
    // endregion get params

    // region builder
    public static abstract class Builder<SubClass extends TTSDKDependInjector, SubClassBuilder extends Builder<SubClass, SubClassBuilder>> {

        // region impl
        private ITTSDKLog mLogImpl;
        private ITTSDKStorageFactory mStorageFactoryImpl;
        private ITTSDKReportFactory mReportFactoryImpl;
        private ITTSDKThread mThreadImpl;
        private ITTSDKNetwork mNetworkImpl;
        // endregion impl

        protected Builder() {

        }

        // region init

        // region get params
        protected ITTSDKLog getLogImpl() {
            // These getters let a subclass build() read what was set and apply its own defaults or
            // checks before constructing.
            return mLogImpl;
        }

        protected ITTSDKStorageFactory getStorageFactoryImpl() {
            return mStorageFactoryImpl;
        }

        protected ITTSDKReportFactory getReportFactoryImpl() {
            return mReportFactoryImpl;
        }

        protected ITTSDKThread getThreadImpl() {
            return mThreadImpl;
        }

        protected ITTSDKNetwork getNetworkImpl() {
            return mNetworkImpl;
        }
        // endregion get params

        // region impl
        public SubClassBuilder logImpl(ITTSDKLog logImpl) {
            mLogImpl = logImpl;
            // Returning getSelf() keeps the concrete builder type in a chain such as
            // logImpl(a).threadImpl(b).build(), with no casts needed.
            return getSelf();
        }

        public SubClassBuilder storageFactoryImpl(ITTSDKStorageFactory storageFactoryImpl) {
            mStorageFactoryImpl = storageFactoryImpl;
            return getSelf();
        }

        public SubClassBuilder reportFactoryImpl(ITTSDKReportFactory reportFactoryImpl) {
            mReportFactoryImpl = reportFactoryImpl;
            return getSelf();
        }

        public SubClassBuilder threadImpl(ITTSDKThread threadImpl) {
            mThreadImpl = threadImpl;
            return getSelf();
        }

        public SubClassBuilder networkImpl(ITTSDKNetwork networkImpl) {
            mNetworkImpl = networkImpl;
            return getSelf();
        }
        // endregion impl
        // endregion init

        public abstract SubClass build();

        /**
         * Subclasses return this, typed as their own builder, which is what makes the chained
         * setters type-safe.
         */
        protected abstract SubClassBuilder getSelf();
    }
    // endregion builder
}
