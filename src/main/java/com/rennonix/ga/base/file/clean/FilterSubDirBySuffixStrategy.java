/*
 * Passes to the wrapped strategy each direct child of a directory whose name ends with one of the
 * configured suffixes, or passes a plain-file target on whole. clean is overridden, so the
 * template's checks and its forward after cleanImpl are skipped.
 */
package com.rennonix.ga.base.file.clean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FilterSubDirBySuffixStrategy extends CleanStrategyTemplate {

    /**
     * Package-private and mutable, so code in this package can change the suffixes between runs.
     */
    List<String> suffixList = new ArrayList<>();

    public FilterSubDirBySuffixStrategy(FileCleanStrategy strategy, List<String> suffixList) {
        super(strategy);
        if (suffixList != null) {
            this.suffixList.addAll(suffixList);
        }
    }

    @Override
    public void clean(String targetPath) {
        if (getWrappedStrategy() == null) {
            return;
        }
        File target = new File(targetPath);

        if (target.exists()) {
            cleanImpl(target);
        }

    }

    @Override
    protected void cleanImpl(File dir) {
        if (dir.isDirectory()) {
            // Example: with the suffixes [.log] and children a.log and b.txt, only a.log is
            // forwarded. An empty suffix matches every name, because endsWith of an empty string
            // is true.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    for (String suffix : suffixList) {
                        if (name.endsWith(suffix)) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            if (files == null) {
                return;
            }
            for (File f : files) {
                getWrappedStrategy().clean(f.getPath());
            }
        } else {
            getWrappedStrategy().clean(dir.getPath());
        }

    }
}
