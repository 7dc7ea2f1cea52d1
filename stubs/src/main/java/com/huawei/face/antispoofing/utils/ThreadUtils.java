/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): runs work on the main thread. */
package com.huawei.face.antispoofing.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runOnUiPostDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
