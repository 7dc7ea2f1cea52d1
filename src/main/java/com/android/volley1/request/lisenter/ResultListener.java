/*
 * Receives a finished request's outcome: a response of type R, or the failure's throwable.
 */
package com.android.volley1.request.lisenter;

public interface ResultListener<T,R> {

    public void onSuccess(T request, R response);

    public void onFail(T request,Throwable throwable);
}
