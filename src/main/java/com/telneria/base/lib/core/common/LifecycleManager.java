/*
 * Fans activity lifecycle callbacks out to registered listeners. The single shared instance is
 * itself a listener, and it forwards each callback to every registered listener in the order they
 * were added.
 */
package com.telneria.base.lib.core.common;

import android.app.Activity;

import com.telneria.base.lib.core.interfaces.LifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the activity lifecycle on to the added listeners.
 */
public class LifecycleManager implements LifecycleListener {
    private static final LifecycleManager sInstance = new LifecycleManager();

    /**
     * Copy-on-write: each dispatch walks a snapshot, so a listener added during a callback is
     * first called on the next callback, and adding one never disturbs a running loop.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the one shared instance, whatever activity is passed.
     */
    public static LifecycleManager sharedInstance(Activity activity) {
        return sInstance;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets one call per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        for (LifecycleListener l : listeners) l.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        for (LifecycleListener l : listeners) l.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        for (LifecycleListener l : listeners) l.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        for (LifecycleListener l : listeners) l.onResume(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        for (LifecycleListener l : listeners) l.onBackPressed(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (LifecycleListener l : listeners) l.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        for (LifecycleListener l : listeners) l.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        for (LifecycleListener l : listeners) l.onDestroy(activity);
    }
}
