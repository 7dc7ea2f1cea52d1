/*
 * Sets up the push SDK at application start. It first initializes MMKV storage in an "mmkv" folder
 * under the app's files directory, then runs the core init task.
 */
package com.tt.sdk.push;

import android.app.Application;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tt.sdk.push.core.impl.TTPushSDKCoreInitTask;

import java.io.File;

/**
 * <p>TTPushSDKInitTask SDK 初始化任务
 * <p>[注意] 仅为 Java 工具类，不需要实例化
 *
 */
public final class TTPushSDKInitTask {

    /**
     * <p>初始化 SDK
     * @param application
     */
    public static void init(final Application application) {
        // SDK 层初始化
        initImpl(application);
        // SDK 层初始化（核心）
        TTPushSDKCoreInitTask.init(application);
    }

    // 初始化
    private static void initImpl(Application application) {
        // 初始化 MMKV 存储
        initMMKV(application);
    }

    // 初始化 MMKV 存储
    private static void initMMKV(final Application application) {
        final File filesDir = application.getFilesDir();
        // If there is no files directory or path, MMKV is skipped, but init still goes on to the
        // core task.
        if (filesDir == null) {
            return;
        }
        String filesPath = filesDir.getAbsolutePath();
        if (TextUtils.isEmpty(filesPath)) {
            return;
        }
        // The storage root is the files path plus the separator plus "mmkv". Native libraries load
        // through ReLinker with the application instead of the default loader.
        MMKV.initialize(filesPath + File.separator + STORAGE_FOLDER_NAME, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                try {
                    // Load exceptions are caught and dropped here, so a failed load does not stop
                    // init.
                    ReLinker.loadLibrary(application, libName);
                }
                catch (Exception exception) {}
            }
        });
    }

    // 存储的文件夹名字
    private static final String STORAGE_FOLDER_NAME = "mmkv";

    // 私有化构造
    private TTPushSDKInitTask() {};

}
