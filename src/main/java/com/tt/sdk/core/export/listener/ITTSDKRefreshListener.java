package com.tt.sdk.core.export.listener;

/**
 * 【数据刷新监听器】
 */
public interface ITTSDKRefreshListener {
}
