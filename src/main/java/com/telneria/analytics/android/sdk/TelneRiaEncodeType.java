package com.telneria.analytics.android.sdk;

/**
 * Body encoding; the gateway gets the ordinal.
 */
public enum TelneRiaEncodeType {
    NONE,
    BASE64
}
