package com.android.volley1.toolbox;

import android.content.Context;

import com.android.volley1.RequestQueue;
import com.android.volley1.http.OkHurlStack;

public class Volley {

    /** A started queue that sends its requests through the stack. */
    public static RequestQueue newRequestQueue(Context context, OkHurlStack stack) {
        RequestQueue queue = new RequestQueue(stack);
        queue.start();
        return queue;
    }
}
