package com.tt.sdk.core.export.injector.report;

/**
 * 【上报信息】
 */
public class TTSDKReportInfo {
}
