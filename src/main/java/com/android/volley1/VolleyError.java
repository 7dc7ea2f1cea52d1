package com.android.volley1;

/**
 * The failure of a request, handed to Request.deliverError.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
