package com.telneria.analytics.android.sdk.exceptions;

/**
 * The gateway answered with a status outside 2xx.
 */
public class ResponseErrorException extends Exception {
    private final int httpCode;

    public ResponseErrorException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
