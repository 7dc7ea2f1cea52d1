package com.telneria.analytics.android.sdk.exceptions;

/**
 * Raised by the sender; see SEAnalyticsMessages for how a batch is kept or deleted after it.
 */
public class ConnectErrorException extends Exception {
    public ConnectErrorException(String message) {
        super(message);
    }

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
