/*
 * Builds namespaced module names and holds the resource site module's name.
 */
package com.telneria.iop.global.consts;

public interface IOPModNames {

    /**
     * Prefixes the suffix, e.g. "X" becomes "com.telneria.iop.global.module.X".
     */
    static String iopModName(String suffix) {
        return String.format("com.telneria.iop.global.module.%s", suffix);
    }

    /**
     * Resolves to "com.telneria.iop.global.module.RESOURCE_SITE_MOD", which
     * ResourceSiteMod.modName returns.
     */
    String RESOURCE_SITE_MOD = iopModName("RESOURCE_SITE_MOD");
}
