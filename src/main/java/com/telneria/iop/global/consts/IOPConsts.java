package com.telneria.iop.global.consts;

public interface IOPConsts {
    /**
     * Namespaces a notification name, e.g. "Ready" gives "com.telneria.iop.global.consts.Ready".
     */
    static String iopNotificationName(String suffix) {
        return String.format("com.telneria.iop.global.consts.%s", suffix);
    }
}
