/*
 * Callbacks for Activity lifecycle stages plus back presses, each given the Activity; every method
 * has an empty default, so implementers override only the stages they need.
 */
package com.telneria.base.lib.core.interfaces;

import android.app.Activity;

public interface LifecycleListener {

    default void onCreate(Activity activity) {
    }

    default void onStart(Activity activity) {
    }

    default void onRestart(Activity activity) {

    }

    default void onResume(Activity activity) {
    }


    default void onBackPressed(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

}
