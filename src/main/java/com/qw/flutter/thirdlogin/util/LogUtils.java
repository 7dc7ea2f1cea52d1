/*
 * Debug-gated wrappers around android.util.Log. Each method checks IS_DEBUG and logs at its
 * matching level only when the flag is true. The tag always starts with the shared prefix,
 * optionally followed by a caller tag.
 */
package com.qw.flutter.thirdlogin.util;

import android.util.Log;

public class LogUtils {

    private static final String LOG_TAG = "thirdLogin>>> ";
    /**
     * This flag gates every method below, and while it is false nothing is logged. It is private
     * and nothing in this class changes it.
     */
    private static boolean IS_DEBUG = false;

    public static void i(String msg){
        if(IS_DEBUG){
            Log.i(LOG_TAG, msg);
        }
    }

    /**
     * The caller tag is appended to the prefix, so tag "getThumbData" logs under "thirdLogin>>>
     * getThumbData".
     */
    public static void i(String tag,String msg){
        if(IS_DEBUG){
            Log.i(LOG_TAG+tag,msg);
        }
    }

    public static void v(String msg){
        if(IS_DEBUG){
            Log.v(LOG_TAG, msg);
        }
    }

    public static void v(String tag,String msg){
        if(IS_DEBUG){
            Log.v(LOG_TAG+tag,msg);
        }
    }

    public static void d(String msg){
        if(IS_DEBUG){
            Log.d(LOG_TAG, msg);
        }
    }

    public static void d(String tag,String msg){
        if(IS_DEBUG){
            Log.d(LOG_TAG+tag,msg);
        }
    }

    public static void w(String msg){
        if(IS_DEBUG){
            Log.w(LOG_TAG, msg);
        }
    }

    public static void w(String tag,String msg){
        if(IS_DEBUG){
            Log.w(LOG_TAG+tag,msg);
        }
    }

    public static void e(String msg){
        if(IS_DEBUG){
            Log.e(LOG_TAG, msg);
        }
    }

    public static void e(String tag,String msg){
        if(IS_DEBUG){
            Log.e(LOG_TAG+tag,msg);
        }
    }

}
