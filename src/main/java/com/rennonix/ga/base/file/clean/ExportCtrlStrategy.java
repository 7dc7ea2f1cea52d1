/*
 * Chooses which paths reach the wrapped strategy. Inside a directory that the subclass marks as
 * under control, only children that pass isFileShouldCommit are forwarded. Any other path is
 * forwarded whole, but only when directCommitNotUnderCtrlFiles is set. clean is overridden, so the
 * template's blank-path and cancel checks, its timing and its forward after cleanImpl never run.
 */
package com.rennonix.ga.base.file.clean;

import com.dorratro.tt.core.log.Log;

import java.io.File;

public abstract class ExportCtrlStrategy extends CleanStrategyTemplate {
    private static final String TAG = ExportCtrlStrategy.class.getSimpleName();

    private boolean directCommitNotUnderCtrlFiles = true;

    public ExportCtrlStrategy(FileCleanStrategy strategy, boolean directCommitNotUnderCtrlFiles) {
        super(strategy);
        this.directCommitNotUnderCtrlFiles = directCommitNotUnderCtrlFiles;
    }


    @Override
    public void clean(String dirPath) {
        final File dir = new File(dirPath);
        if (dir.exists()) {
            cleanImpl(dir);
        }
    }

    @Override
    protected void cleanImpl(File dir) {
        // With no wrapped strategy there is nothing to forward to, so nothing happens.
        if (getWrappedStrategy() == null) {
            return;
        }
        // A plain file never counts as under control, so isDirUnderCtrl is only asked about
        // directories.
        boolean isDirUnderCtrl = dir.isDirectory() && isDirUnderCtrl(dir);
        Log.INSTANCE.v(TAG, "target to clean %s , is dir under ctrl %b", dir.getName(), isDirUnderCtrl);


        if (isDirUnderCtrl) {
            // 如果是受到控制的文件夹, 则仅仅筛选出可供提交的文件
            final File[] files = dir.listFiles();
            // listFiles returns null on an I/O error.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isFileShouldCommit(file)) {
                    getWrappedStrategy().clean(file.getPath());
                }
            }
        } else if (directCommitNotUnderCtrlFiles) {
            // 如果不是控制的文件夹, 如果允许依然提交, 则直接提交
            getWrappedStrategy().clean(dir.getPath());
        }
    }

    protected abstract boolean isDirUnderCtrl(File file);

    protected abstract boolean isFileShouldCommit(File file);
}
