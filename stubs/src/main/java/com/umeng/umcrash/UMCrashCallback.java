/* Plain stand-in for Umeng APM's crash callback interface. */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
