/*
 * Deletes plain files whose last-modified time is older than a threshold. For a directory only its
 * direct files are considered and subdirectories are left alone; a file target is checked itself.
 * The template then forwards the path to the wrapped strategy.
 */
package com.rennonix.ga.base.file.clean;

import android.os.SystemClock;

import com.dorratro.tt.core.log.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class TimeBasedCleanStrategy extends CleanStrategyTemplate {
    /**
     * In seconds; the default becomes 302,400,000 ms.
     */
    public static final long DEFAULT_TIME_THRESHOLD_IN_SEC = 302400L;

    private long thresholdInMs = DEFAULT_TIME_THRESHOLD_IN_SEC * 1000;

    public TimeBasedCleanStrategy(FileCleanStrategy strategy, long thresholdInSec) {
        super(strategy);
        // A zero or negative argument keeps the default threshold.
        if (thresholdInSec > 0) {
            this.thresholdInMs = thresholdInSec * 1000;
        }
    }

    @Override
    protected void cleanImpl(File dir) {
        // Wall-clock time, to compare with lastModified; elapsedRealtime is used only to time the
        // deletions.
        final long currentTS = new Date().getTime();
        File[] files;

        if (dir.isDirectory()) {
            files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Files stamped in the future fail the first comparison and are kept. Example:
                    // with a threshold of 1,000 ms, now at 10,000 and lastModified at 8,500, the
                    // difference is 1,500, so the file is deleted.
                    return file.exists() && file.isFile() &&
                            currentTS > file.lastModified() &&
                            currentTS - file.lastModified() > thresholdInMs;
                }
            });
        } else {
            if (currentTS > dir.lastModified() && currentTS - dir.lastModified() > thresholdInMs) {
                files = new File[]{dir};
            } else {
                files = null;
            }

        }

        if (files == null) {
            files = new File[0];
        }

        long start = SystemClock.elapsedRealtime();
        for (File file : files) {
            // Checked before each deletion, so a cancel stops the loop partway.
            if (isCanceled()) {
                Log.INSTANCE.v(TimeBasedCleanStrategy.class.getSimpleName(), "abort. job canceled.");
                return;
            }
            file.delete();
        }
        Log.INSTANCE.v(TimeBasedCleanStrategy.class.getSimpleName(), String.format("delete cost : %d ", SystemClock.elapsedRealtime() - start));

    }


}
