/*
 * Injectable dependency that creates an ITTSDKStorage for a string id.
 */
package com.tt.sdk.core.export.injector.storage;

import com.tt.sdk.core.export.injector.ITTSDKDepend;

/**
 * 【注入到 SDK 的存储工厂接口】
 */
public interface ITTSDKStorageFactory extends ITTSDKDepend {

    ITTSDKStorage create(String id);
}
