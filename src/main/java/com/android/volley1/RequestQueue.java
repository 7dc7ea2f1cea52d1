/*
 * Sends requests through the stack on a fixed pool of network threads and posts each outcome back
 * to the main thread's Handler. add records the request in a shared set and queues perform.
 * perform sends the call, turns the status and the parse result into a Response, then posts
 * delivery. On the main thread the request leaves the set, and its listener is called only if it
 * is still not cancelled. start must run before add, which Volley.newRequestQueue does.
 */
package com.android.volley1;

import android.os.Handler;
import android.os.Looper;

import com.android.volley1.http.OkHurlStack;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a pool of network threads through the stack and delivers their outcome on the
 * main thread. A status outside 2xx, a failure to connect or a parse error is delivered as an
 * error.
 */
public class RequestQueue {

    private static final int NETWORK_THREADS = 4;

    private final OkHurlStack mStack;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrentRequests = new HashSet<>();
    /**
     * Null until start() runs, so calling add before start throws a NullPointerException at
     * mNetwork.execute.
     */
    private ExecutorService mNetwork;

    public RequestQueue(OkHurlStack stack) {
        mStack = stack;
    }

    /** Starts the network threads. */
    public void start() {
        AtomicInteger count = new AtomicInteger();
        // Up to four daemon threads named volley1-network-1 to -4, so idle network threads never
        // keep the process alive.
        mNetwork = Executors.newFixedThreadPool(NETWORK_THREADS, r -> {
            Thread t = new Thread(r, "volley1-network-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    public <T> Request<T> add(final Request<T> request) {
        // The set is shared by callers of add and cancelAll, the network threads and the main
        // thread, so every access locks on it.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mNetwork.execute(() -> perform(request));
        return request;
    }

    /** Cancels every request in flight whose tag equals the given one (null matches null). */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                Object t = request.getTag();
                // The identity check comes first, so two equal tag strings match even when they
                // are different objects.
                if (t == tag || (t != null && t.equals(tag))) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void perform(Request<T> request) {
        // A request cancelled before it is sent is dropped from the set without a network call or
        // any delivery.
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        // try-with-resources closes the OkHttp response once this block ends, so
        // parseNetworkResponse must finish reading the body inside it.
        try (OkHurlStack.Call call = mStack.performRequest(request)) {
            NetworkResponse networkResponse = call.response;
            // Any status outside 200 to 299 (for example 404) skips parsing and becomes a
            // ServerError reading "HTTP 404 for <url>".
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                response = Response.error(new ServerError(new IOException(
                        "HTTP " + networkResponse.statusCode + " for " + request.getUrl())));
            } else {
                response = request.parseNetworkResponse(networkResponse);
                if (response == null) {
                    response = Response.error(new ServerError(new IOException("response not parsed")));
                }
            }
        } catch (AuthFailureError e) {
            // An AuthFailureError from getHeaders or getBody is delivered unwrapped; any other
            // exception, including IOException and parse failures, is wrapped in a VolleyError.
            response = Response.error(e);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> outcome = response;
        mDelivery.post(() -> {
            // finish runs before the cancel check, so a request cancelled while in flight still
            // leaves the set.
            finish(request);
            if (request.isCanceled()) {
                return;
            }
            if (outcome.isSuccess()) {
                request.deliverResponse(outcome.result);
            } else {
                request.deliverError(outcome.error);
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
