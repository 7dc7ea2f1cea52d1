package com.android.volley1;

/**
 * Thrown while a request builds its headers, params or body; the request then fails with it.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
