package com.tt.sdk.core.export.injector;

/**
 * 【向外部注入的 Depend 父接口】
 */
public interface ITTSDKDepend {
}
