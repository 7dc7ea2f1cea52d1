package com.tt.sdk.push.core.export.api;

/**
 * <p>ITTPushSDK SDK 顶层的导出能力
 *
 */
public interface ITTPushSDK extends ITTPushSDKUse, ITTPushSDKNotification, ITTPushSDKSwitch, ITTPushSDKData {}
