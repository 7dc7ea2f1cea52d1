package com.tt.sdk.core.export.injector.report;

/**
 * 【上报配置】
 */
public final class TTSDKReportConfig {
}
