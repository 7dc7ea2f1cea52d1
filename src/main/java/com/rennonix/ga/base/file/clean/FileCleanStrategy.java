/*
 * Defines a cleaning step that can be cancelled, and a Context that runs one strategy over a list
 * of root paths in order.
 */
package com.rennonix.ga.base.file.clean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleans a path; strategies wrap one another to form a chain.
 */
public interface FileCleanStrategy {
    void clean(String dirPath);

    void cancel();

    boolean isCanceled();

    /**
     * A strategy with the root paths it runs on.
     */
    class Context {
        private final FileCleanStrategy strategy;
        private final List<String> roots = new ArrayList<>();

        /**
         * Copies the roots, so later edits to the caller's list don't change what is cleaned; a
         * null list gives no roots.
         */
        public Context(FileCleanStrategy strategy, List<String> roots) {
            this.strategy = strategy;
            if (roots != null) {
                this.roots.addAll(roots);
            }
        }

        public void clean() {
            if (strategy == null) {
                return;
            }
            // Cancellation is checked before each root, so a cancel prevents the next root from
            // starting but lets the current one finish.
            for (String root : roots) {
                if (strategy.isCanceled()) {
                    return;
                }
                strategy.clean(root);
            }
        }

        public void cancel() {
            if (strategy != null) {
                strategy.cancel();
            }
        }

        public boolean isCanceled() {
            return strategy == null || strategy.isCanceled();
        }
    }
}
