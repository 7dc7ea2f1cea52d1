package com.telneria.analytics.android.sdk.exceptions;

/**
 * An error that debug mode reports instead of logging.
 */
public class DebugModeException extends RuntimeException {
    public DebugModeException(String message) {
        super(message);
    }
}
