/*
 * Abstract base typed by a setting and a dependency injector. Its constructor takes both but
 * stores neither.
 */
package com.tt.sdk.core.impl;

/**
 * <p>TTSDK 的规范：各 SDK 由设置和依赖注入层构建
 *
 */
public abstract class TTSDK<Setting extends TTSDKSetting, DependInjector extends TTSDKDependInjector> {

    protected TTSDK(Setting setting, DependInjector dependInjector) {}

}
