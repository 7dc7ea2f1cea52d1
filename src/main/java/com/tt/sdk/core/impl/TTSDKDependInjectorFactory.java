/*
 * Builds dependency injectors for a component. One default injector is obtained per factory
 * instance while its fields are initialized. Subclasses combine that default with a caller's
 * injector in createWithCustomImpl. Protected getters read each implementation from an injector
 * and return null for a null injector.
 */
package com.tt.sdk.core.impl;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.network.ITTSDKNetwork;
import com.tt.sdk.core.export.injector.report.ITTSDKReportFactory;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorageFactory;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;

/**
 * DependInjector工厂
 */
public abstract class TTSDKDependInjectorFactory<DependInjector extends TTSDKDependInjector> {

    /**
     * This runs during field initialization, before the subclass constructor body, so
     * getDefaultDependInjector cannot use the subclass's own fields.
     */
    protected final DependInjector mDefaultDependInjector = getDefaultDependInjector();

    protected TTSDKDependInjectorFactory() {
    }

    // region get params

    protected ITTSDKLog getLogImpl(DependInjector dependInjector) {
        // For a null injector this returns null rather than throwing, so a subclass can check
        // either a custom injector or the default one with the same call.
        return dependInjector == null ? null : dependInjector.getLogImpl();
    }

    protected ITTSDKStorageFactory getStorageFactoryImpl(DependInjector dependInjector) {
        return dependInjector == null ? null : dependInjector.getStorageFactoryImpl();
    }

    protected ITTSDKReportFactory getReportFactoryImpl(DependInjector dependInjector) {
        return dependInjector == null ? null : dependInjector.getReportFactoryImpl();
    }

    protected ITTSDKThread getThreadImpl(DependInjector dependInjector) {
        return dependInjector == null ? null : dependInjector.getThreadImpl();
    }

    protected ITTSDKNetwork getNetworkImpl(DependInjector dependInjector) {
        return dependInjector == null ? null : dependInjector.getNetworkImpl();
    }
    // endregion get params

    // region entity

    /**
     * @return 默认DependInjector
     */
    protected abstract DependInjector getDefaultDependInjector();

    public abstract DependInjector createWithCustomImpl(DependInjector dependInjector);

    // endregion entity
}
