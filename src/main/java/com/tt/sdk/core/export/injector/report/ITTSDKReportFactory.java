/*
 * Injectable dependency that creates an ITTSDKReport from a TTSDKReportConfig.
 */
package com.tt.sdk.core.export.injector.report;

import com.tt.sdk.core.export.injector.ITTSDKDepend;

/**
 * 【注入到 SDK 的上报工厂接口】
 */
public interface ITTSDKReportFactory extends ITTSDKDepend {

    ITTSDKReport create(TTSDKReportConfig config);
}
