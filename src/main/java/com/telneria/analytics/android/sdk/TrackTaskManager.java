/*
 * A single process-wide FIFO of track tasks: API calls add tasks, and the worker thread takes them
 * in order.
 */
package com.telneria.analytics.android.sdk;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of track tasks that TrackTaskManagerThread runs in order.
 */
public class TrackTaskManager {
    private static final TrackTaskManager sInstance = new TrackTaskManager();

    /**
     * Unbounded, so add never blocks the caller.
     */
    private final LinkedBlockingQueue<Runnable> mTrackEventTasks = new LinkedBlockingQueue<>();

    public static TrackTaskManager getInstance() {
        return sInstance;
    }

    void addTrackEventTask(Runnable trackEventTask) {
        mTrackEventTasks.add(trackEventTask);
    }

    /**
     * Waits until a task is queued.
     */
    Runnable takeTrackEventTask() throws InterruptedException {
        return mTrackEventTasks.take();
    }

    /**
     * Returns null at once when nothing is queued, unlike takeTrackEventTask.
     */
    Runnable pollTrackEventTask() {
        return mTrackEventTasks.poll();
    }

    boolean isEmpty() {
        return mTrackEventTasks.isEmpty();
    }
}
