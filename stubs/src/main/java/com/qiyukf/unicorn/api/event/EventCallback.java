/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): how an app handler answers an SDK event. */
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T eventEntry);

    void onInterceptEvent();
}
