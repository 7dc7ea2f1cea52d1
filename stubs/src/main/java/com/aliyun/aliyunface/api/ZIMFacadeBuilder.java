/* Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface, ZIM, not served): makes a verifier. */
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
