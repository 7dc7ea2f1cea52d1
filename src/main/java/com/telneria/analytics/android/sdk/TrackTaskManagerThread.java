/*
 * Dispatches track-event tasks from the TrackTaskManager singleton to a one-thread executor, so
 * they run one at a time in the order taken. After stop() sets the flag, run drains what is left
 * with non-blocking polls and then shuts the pool down.
 */
package com.telneria.analytics.android.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackTaskManagerThread implements Runnable {

    private TrackTaskManager mTrackTaskManager;
    private ExecutorService mPool;
    private boolean isStop = false;

    /**
     * One worker keeps event tasks serialized.
     */
    private static final int POOL_SIZE = 1;

    TrackTaskManagerThread() {
        try {
            mTrackTaskManager = TrackTaskManager.getInstance();
            mPool = Executors.newFixedThreadPool(POOL_SIZE);
        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
    }

    @Override
    public void run() {
        try {
            while (!isStop) {
                Runnable task = mTrackTaskManager.takeTrackEventTask();
                mPool.execute(task);
            }

            // 停止后，先处理完队列中剩余的任务再退出
            while (true) {
                Runnable task = mTrackTaskManager.pollTrackEventTask();
                // A null poll means the queue is empty and the drain ends.
                if (task == null) {
                    break;
                }

                mPool.execute(task);
            }

            // Shutdown refuses new tasks but still runs those already submitted.
            mPool.shutdown();

        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
    }

    void stop() {
        isStop = true;
        // On an empty queue a no-op task is added so the take in run returns a task and the loop
        // re-checks isStop.
        if (mTrackTaskManager.isEmpty()) {
            mTrackTaskManager.addTrackEventTask(new Runnable() {
                @Override
                public void run() {
                    // nothing to do
                }
            });
        }
    }

    boolean isStopped() {
        return isStop;
    }
}
