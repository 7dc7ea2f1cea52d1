/*
 * Push SDK environments, with a copy method that maps null to RELEASE and a lowercase name used
 * for storage.
 */
package com.tt.sdk.push.core.export.config;

public enum TTPushSDKEnvironment {

    RELEASE,
    STAGING,
    CLOUD_TEST,
    DEVELOP;

    static public TTPushSDKEnvironment deepCopy(TTPushSDKEnvironment target) {
        // Because null maps to RELEASE, toStorageName(null) returns "release".
        if (target == null) {
            return RELEASE;
        }
        switch (target) {
            case RELEASE:
                return RELEASE;
            case STAGING:
                return STAGING;
            case CLOUD_TEST:
                return CLOUD_TEST;
            case DEVELOP:
                return DEVELOP;
        }
        return RELEASE;
    }

    static public String toStorageName(TTPushSDKEnvironment target) {
        return deepCopy(target).name().toLowerCase();
    }

}
