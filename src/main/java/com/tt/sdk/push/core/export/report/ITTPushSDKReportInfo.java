package com.tt.sdk.push.core.export.report;

import org.json.JSONObject;

/**
 * 上报信息约束类
 */
public interface ITTPushSDKReportInfo {

    /**
     * 上报事件名称，必选
     */
    String getReportEventName();

    /**
     * 上报事件的参数内容，可选
     */
    JSONObject getReportEventParams();
}
