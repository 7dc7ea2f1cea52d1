/*
 * Plain stand-in for Tencent Mars' entry class (com.tencent.mars.Mars), which is native code and
 * not served. Only the members the app calls; it loads no native library. onCreate and onDestroy
 * start and stop the stand-in's long link (com.tencent.mars.stn.LongLink).
 */
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.stn.LongLink;

public class Mars {

    private static Context context;
    private static Handler handler;

    public static void init(Context context, Handler handler) {
        Mars.context = context;
        Mars.handler = handler;
    }

    public static void onCreate(boolean isFirstStartup) {
        LongLink.onCreate();
    }

    /** Closes the long link and drops the queued tasks. */
    public static void onDestroy() {
        LongLink.onDestroy();
    }
}
