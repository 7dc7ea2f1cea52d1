/*
 * Runs a strategy context, which holds the strategy and the root paths, as a Runnable. runClean
 * builds the context, submits the task to the compute scheduler and returns the task so the caller
 * can poll or cancel it. Cancel requests are forwarded to the context.
 */
package com.rennonix.ga.base.file.clean;

import com.dorratro.tt.core.concurrents.ExecutorCenter;

import java.util.List;

public class OutdatedFileCleanTask implements Runnable {
    private FileCleanStrategy.Context context;
    private boolean isRunning = false;

    public OutdatedFileCleanTask(FileCleanStrategy.Context context) {
        this.context = context;
    }

    public static FileCleanStrategy immediatelyCleanStrategy() {
        return new ImmediatelyCleanStrategy();
    }

    public static OutdatedFileCleanTask runClean(FileCleanStrategy strategy, List<String> roots) {
        FileCleanStrategy.Context ctx = new FileCleanStrategy.Context(strategy, roots);
        OutdatedFileCleanTask task = new OutdatedFileCleanTask(ctx);
        ExecutorCenter.Schedulers.INSTANCE.compute().execute(task);
        return task;
    }

    /**
     * A task without a context reports itself as canceled.
     */
    public synchronized boolean isCanceled() {
        if (context != null) {
            return context.isCanceled();
        }
        return true;
    }

    public synchronized void cancel() {
        if (context != null) {
            context.cancel();
        }
    }

    @Override
    public void run() {
        // A context that is canceled, or a task whose isRunning flag is still set, makes run
        // return without cleaning.
        if (context != null && !context.isCanceled() && !isRunning) {
            isRunning = true;
            context.clean();
            isRunning = false;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }
}
