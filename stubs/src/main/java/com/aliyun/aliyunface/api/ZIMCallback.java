/* Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface, ZIM, not served): where the outcome is reported; true lets the SDK release itself. */
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
