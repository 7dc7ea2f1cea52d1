/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the SDK options. */
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public boolean isPullMessageFromServer;
    public SDKEvents sdkEvents;
    public OnMessageItemClickListener onMessageItemClickListener;
}
