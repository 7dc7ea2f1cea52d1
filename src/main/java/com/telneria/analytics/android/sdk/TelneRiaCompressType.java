package com.telneria.analytics.android.sdk;

/**
 * Body compression; the gateway gets the ordinal.
 */
public enum TelneRiaCompressType {
    NONE,
    GZIP
}
