/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): how new messages are notified in the status bar. */
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
