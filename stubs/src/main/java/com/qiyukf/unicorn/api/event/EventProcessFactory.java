/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the app's handlers of SDK events. */
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
