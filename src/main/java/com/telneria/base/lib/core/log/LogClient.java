/*
 * Static front for logging: each level call checks a global enable flag and forwards to the
 * current ILogger, which starts as a LoggerImpl and can be swapped with useLogger. The tagged
 * variants send the message as "tag ==> message", with an empty or null tag giving an empty
 * prefix, while the untagged variants pass the message unchanged.
 */
package com.telneria.base.lib.core.log;

import android.text.TextUtils;

import com.telneria.base.lib.core.interfaces.ILogger;

/**
 * 基础框架统一的日志类，里面由具体的 Logger 实例提供实际的日志功能
 */
public class LogClient {
    /**
     * Checked on every call; when false, messages are dropped before any string is built.
     */
    private static boolean sLogEnabled = true;
    private static ILogger impl = new LoggerImpl("SELogger");

    private LogClient(){
    }

    public static void useLogger(ILogger logger){
        // A null logger is ignored, so impl is never null.
        if (null != logger) {
            LogClient.impl = logger;
        }
    }

    public static void setLoggerTag(String loggerTag) {
        // Goes to whichever logger is current; a logger installed later with useLogger does not
        // receive this tag.
        impl.setLoggerTag(loggerTag);
    }

    public static void setLoggerEnable(boolean enable){
        sLogEnabled = enable;
    }

    public static void c(final String tag, final String msg){
        if (sLogEnabled){
            // E.g. tag "Net" with msg "ok" gives "Net ==> ok", and a null tag gives " ==> ok".
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.c(realTag+" ==> "+msg);
        }
    }

    public static void v(final String tag, final String msg){
        if (sLogEnabled){
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.v(realTag+" ==> "+msg);
        }
    }

    public static void d(final String tag, final String msg){
        if (sLogEnabled){
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.d(realTag+" ==> "+msg);
        }
    }

    public static void i(final String tag, final String msg){
        if (sLogEnabled){
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.i(realTag+" ==> "+msg);
        }
    }

    public static void w(final String tag, final String msg){
        if (sLogEnabled){
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.w(realTag+" ==> "+msg);
        }
    }

    public static void e(final String tag, final String msg){
        if (sLogEnabled){
            String realTag = TextUtils.isEmpty(tag)?"":tag;
            impl.e(realTag+" ==> "+msg);
        }
    }

    public static void c(final String msg){
        if (sLogEnabled) impl.c(msg);
    }

    public static void v(final String msg){
        if (sLogEnabled) impl.v(msg);
    }

    public static void d(final String msg){
        if (sLogEnabled) impl.d(msg);
    }

    public static void i(final String msg){
        if (sLogEnabled) impl.i(msg);
    }

    public static void w(final String msg){
        if (sLogEnabled) impl.w(msg);
    }

    public static void e(final String msg){
        if (sLogEnabled) impl.e(msg);
    }
}
