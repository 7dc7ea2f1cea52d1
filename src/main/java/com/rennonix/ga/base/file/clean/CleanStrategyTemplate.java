/*
 * Base for chained clean strategies, each wrapping an optional next strategy. clean rejects a
 * blank path or a canceled job, runs the subclass's cleanImpl on a path that exists, logs how long
 * it took, and then passes the same path to the wrapped strategy. Canceling sets the local flag
 * and propagates down the chain.
 */
package com.rennonix.ga.base.file.clean;

import android.os.SystemClock;

import com.dorratro.tt.core.log.Log;
import com.rennonix.ga.base.util.StringUtils;

import java.io.File;

public abstract class CleanStrategyTemplate implements FileCleanStrategy {

    protected FileCleanStrategy getWrappedStrategy() {
        return strategy;
    }

    private FileCleanStrategy strategy;
    private boolean isCanceled = false;

    protected CleanStrategyTemplate(FileCleanStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void clean(final String dirPath) {
        if (StringUtils.INSTANCE.isBlank(dirPath)) {
            Log.INSTANCE.v(CleanStrategyTemplate.class.getSimpleName(), "invalid dir path, stop clean.");
            return;
        }
        // The flag is never reset, so a canceled instance ignores every later clean call.
        if (isCanceled) {
            Log.INSTANCE.v(CleanStrategyTemplate.class.getSimpleName(), "job canceled. stop clean.");
            return;
        }
        Log.INSTANCE.v(CleanStrategyTemplate.class.getSimpleName(), "path to clean : " + dirPath);
        final File dir = new File(dirPath);
        // exists is also true for plain files, so cleanImpl can receive a file as well as a
        // directory.
        if (dir.exists()) {
            long start = SystemClock.elapsedRealtime();
            cleanImpl(dir);
            long end = SystemClock.elapsedRealtime();
            Log.INSTANCE.v(CleanStrategyTemplate.class.getSimpleName(), "clean cost :  " + (end - start));

            // Cancellation is checked again here, so a cancel that arrives during cleanImpl keeps
            // the path from reaching the next strategy.
            if (strategy != null && !isCanceled) {
                strategy.clean(dirPath);
            }

        } else {
            Log.INSTANCE.v(CleanStrategyTemplate.class.getSimpleName(), "target not a directory, skip clean!");
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
        if (strategy != null) {
            strategy.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    protected abstract void cleanImpl(File dir);
}
