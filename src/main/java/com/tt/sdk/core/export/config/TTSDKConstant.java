package com.tt.sdk.core.export.config;

/**
 * 【模型常量配置】
 */
public final class TTSDKConstant {
}
