/*
 * Logging contract with a settable tag and one method per level, each taking a message string;
 * each implementation decides where the output goes.
 */
package com.telneria.base.lib.core.interfaces;

/**
 * 日志实现的接口，由 LogClient 转发调用
 */
public interface ILogger {
    void setLoggerTag(String loggerTag);

    void c(String msg);

    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);
}
