package com.rennonix.ga.base.file.clean;

import java.io.File;

/**
 * The end of a chain: deletes at once, whatever their age, the plain files directly in the
 * directory it is given, or the file itself.
 */
public class ImmediatelyCleanStrategy extends CleanStrategyTemplate {
    public ImmediatelyCleanStrategy() {
        super(null);
    }

    @Override
    protected void cleanImpl(File dir) {
        File[] files = dir.isDirectory() ? dir.listFiles(File::isFile) : new File[]{dir};
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCanceled()) {
                return;
            }
            file.delete();
        }
    }
}
