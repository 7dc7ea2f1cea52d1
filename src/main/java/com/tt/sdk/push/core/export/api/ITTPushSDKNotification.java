package com.tt.sdk.push.core.export.api;

/**
 * <p>ITTPushSDKNotification SDK notification 相关的接口
 *
 */
public interface ITTPushSDKNotification {

    /**
     * <p>通知是否已经打开
     * @return true，通知已经打开，false，通知关闭
     */
    boolean isAppNotificationEnable();

    /**
     * <p>打开 App 通知设置
     */
    void openAppNotificationSetting();

}
