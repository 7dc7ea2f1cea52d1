package com.android.volley1;

/**
 * The server answered with an error status, or its body could not be read or parsed.
 */
public class ServerError extends VolleyError {

    public ServerError(Throwable cause) {
        super(cause);
    }
}
