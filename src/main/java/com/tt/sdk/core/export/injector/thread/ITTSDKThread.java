/*
 * Injectable threading contract with separate entry points for notify, report and work tasks, plus
 * a getter for a Looper.
 */
package com.tt.sdk.core.export.injector.thread;

import android.os.Looper;

import com.tt.sdk.core.export.injector.ITTSDKDepend;

/**
 * 【注入到 SDK 的线程接口】
 */
public interface ITTSDKThread extends ITTSDKDepend {

    void execNotifyTask(Runnable runnable);

    void execReportTask(Runnable runnable);

    void execWorkTask(Runnable runnable);

    Looper getDataRollLooper();
}
