/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the user the service talks to. */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
