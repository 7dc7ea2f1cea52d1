package com.telneria.analytics.android.sdk.exceptions;

/**
 * Raised by the sender; see SEAnalyticsMessages for how a batch is kept or deleted after it.
 */
public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }

    public InvalidDataException(Throwable cause) {
        super(cause);
    }
}
