/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the SDK event settings. */
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
