/*
 * Reporting contract: set a unique id, start, report TTSDKReportInfo items, and flush.
 */
package com.tt.sdk.core.export.injector.report;

/**
 * 【注入到 SDK 的上报接口】
 */
public interface ITTSDKReport {

    void setUniqueID(String uniqueID);

    void start();

    void report(TTSDKReportInfo info);

    void flush();
}
