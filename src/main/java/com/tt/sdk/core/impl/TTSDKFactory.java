/*
 * Registry of SDK instances keyed by identifier, held in a concurrent map. Subclasses implement
 * the actual creation and register results with put. The one-argument create uses the default
 * injector. Lookups and removals treat a null identifier as a no-op.
 */
package com.tt.sdk.core.impl;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TTSDKFactory<Setting extends TTSDKSetting, DependInjector extends TTSDKDependInjector, Identifier extends TTSDKIdentifier, SDK extends TTSDK<Setting, DependInjector>> {

    private final ConcurrentHashMap<Identifier, SDK> mSDKMap;

    protected TTSDKFactory() {
        mSDKMap = new ConcurrentHashMap<>();
    }

    /**
     * Delegates with the subclass's default injector, so its result depends entirely on the
     * two-argument create.
     */
    public SDK create(Setting setting) {
        return create(setting, getDefaultDependInjector());
    }

    public abstract SDK create(Setting setting, DependInjector dependInjector);

    protected abstract DependInjector getDefaultDependInjector();

    public SDK get(Identifier identifier) {
        return identifier == null ? null : mSDKMap.get(identifier);
    }

    /**
     * A null identifier or SDK is ignored; otherwise any SDK already stored under the same
     * identifier is replaced.
     */
    protected void put(Identifier identifier, SDK sdk) {
        if (identifier == null || sdk == null) {
            return;
        }
        mSDKMap.put(identifier, sdk);
    }

    protected void remove(Identifier identifier) {
        if (identifier == null) {
            return;
        }
        mSDKMap.remove(identifier);
    }
}
