package com.tt.sdk.push.core.export.api;

/**
 * <p>ITTPushSDKSwitch SDK 切换相关的接口
 *
 */
public interface ITTPushSDKSwitch {

    /**
     * <p>切换用户
     * @param userID 当前的用户 ID 数据
     * @return 是否调用成功
     */
    boolean switchUser(long userID);

    /**
     * <p>切换设备
     * @param deviceID 当前的设备 ID 数据
     * @return 是否调用成功
     */
    boolean switchDevice(String deviceID);

}
