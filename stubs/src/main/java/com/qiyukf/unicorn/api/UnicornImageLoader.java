/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the app's image loader handed to the SDK. */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
