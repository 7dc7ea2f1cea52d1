/*
 * Plain stand-in for Tencent Mars' BaseEvent (native, not served). Only the member the app calls.
 * In Mars the foreground flag tunes the heartbeat; the stand-in's long link sends no heartbeat, so
 * it only keeps the flag.
 */
package com.tencent.mars;

public class BaseEvent {

    private static volatile boolean foreground;

    public static void onForeground(boolean forground) {
        foreground = forground;
    }
}
