/*
 * Logging interface the host supplies to the SDK, with one method per level from verbose to error,
 * each taking a tag and a message.
 */
package com.tt.sdk.core.export.injector.log;

import com.tt.sdk.core.export.injector.ITTSDKDepend;

/**
 * 【注入到 SDK 的日志接口】
 */
public interface ITTSDKLog extends ITTSDKDepend {

    // ----------------------------------- Ⅰ 公开方法 Ⅰ -----------------------------------

    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
