/*
 * Passes to the wrapped strategy only the direct children of a directory whose names exactly match
 * a configured list. A target that is a plain file goes to the wrapped strategy unchanged. clean
 * is overridden, so the template's cancel check and its forward after cleanImpl do not apply. The
 * list is copied at construction and can grow through addSubDirName.
 */
package com.rennonix.ga.base.file.clean;

import com.dorratro.tt.core.log.Log;
import com.rennonix.ga.base.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterSubDirByNameStrategy extends CleanStrategyTemplate {
    private static final String TAG = FilterSubDirByNameStrategy.class.getSimpleName();
    /**
     * Matched with equals, so matching is exact and case-sensitive; a name listed twice still
     * yields each child once.
     */
    private List<String> subDirNameList = new ArrayList<>();

    public FilterSubDirByNameStrategy(FileCleanStrategy strategy, List<String> dirNameList) {
        super(strategy);
        if (dirNameList != null) {
            this.subDirNameList.addAll(dirNameList);
        }
    }

    /**
     * Blank names are ignored.
     */
    public void addSubDirName(String name) {
        if (!StringUtils.INSTANCE.isBlank(name)) {
            this.subDirNameList.add(name);
        }
    }

    @Override
    public void clean(String targetPath) {

        if (getWrappedStrategy() == null) {
            return;
        }

        File target = new File(targetPath);

        if (target.exists()) {
            if (target.isDirectory()) {
                Log.INSTANCE.v(TAG, "is dir, filter sub dir by name.");
                cleanImpl(target);
            } else {
                Log.INSTANCE.v(TAG, "is file, commit.");
                getWrappedStrategy().clean(targetPath);
            }
        }

    }

    @Override
    protected void cleanImpl(File dir) {

        // The filter tests names only, so a plain file with a listed name is forwarded too.
        // Example: with the list [cache] and children cache, cache.log and logs, only cache is
        // passed on.
        File[] subDirFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                for (String subDirName : subDirNameList) {
                    if (subDirName.equals(name)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Null means the directory could not be listed; when nothing matches, the result is an
        // empty array and the loop simply does nothing.
        if (subDirFiles == null) {
            Log.INSTANCE.v(TAG, "no sub dirs, skip");
            return;
        }

        Log.INSTANCE.v(TAG, "current path : %s filtered dir by %s result is: %s", dir.getPath(), subDirNameList.toString(), Arrays.toString(subDirFiles));

        for (File subDir : subDirFiles) {
            getWrappedStrategy().clean(subDir.getPath());
        }

    }
}
