package com.tt.sdk.push.core.export.api;

/**
 * <p>ITTPushSDKUse SDK 使用能力
 *
 */
public interface ITTPushSDKUse {

    /**
     * <p>SDK start
     */
    void start();

}
