/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): an app handler of one SDK event. */
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T eventEntry, Context context, EventCallback<T> callback);
}
