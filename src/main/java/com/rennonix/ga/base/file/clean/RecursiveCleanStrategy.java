/*
 * Hands every subdirectory below the cleaned directory to the wrapped strategy, depth-first, each
 * one before its own children. The template's clean forwards the root itself after cleanImpl, so
 * the root is handed over last.
 */
package com.rennonix.ga.base.file.clean;

import com.dorratro.tt.core.log.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class RecursiveCleanStrategy extends CleanStrategyTemplate {
    private final static String TAG = RecursiveCleanStrategy.class.getSimpleName();

    public RecursiveCleanStrategy(FileCleanStrategy strategy) {
        super(strategy);
    }

    /**
     * 递归遍历所有子文件夹
     */
    @Override
    protected void cleanImpl(File dir) {
        if (isCanceled()) {
            return;
        }
        if (dir.isDirectory()) {
            cleanChildrenDirs(dir);
        }
    }

    /**
     * Pre-order walk. Example: for root containing a/b, the wrapped strategy gets a, then a/b, and
     * then root by way of the template.
     */
    private void cleanChildrenDirs(File dir) {
        File[] files =
                dir.listFiles(new FileFilter() {  // directories only
                    @Override
                    public boolean accept(File file) {
                        return file.exists() && file.isDirectory();
                    }
                });
        if (files == null) {
            return;
        }
        Log.INSTANCE.v(TAG, "current dir %s children dirs :%s", dir.getPath(), Arrays.toString(files));
        for (File childDir : files) {
            // Checked before each child, so a cancel stops the walk between directories.
            if (isCanceled()) {
                return;
            }

            // Without a wrapped strategy the walk does not descend at all.
            if (getWrappedStrategy() != null) {
                getWrappedStrategy().clean(childDir.getPath());
                cleanChildrenDirs(childDir);
            }
        }

    }
}
