package com.tt.sdk.core.impl;

/**
 * <p>TTSDKComponentSetting 各组件设置的规范
 *
 */
public abstract class TTSDKComponentSetting {
}
