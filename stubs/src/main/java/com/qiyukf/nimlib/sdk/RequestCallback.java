/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the answer of an SDK request. */
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
