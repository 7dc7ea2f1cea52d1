/* Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface, ZIM, not served): the outcome of a verification. */
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
    public String deviceToken;
    public String videoFilePath;
}
