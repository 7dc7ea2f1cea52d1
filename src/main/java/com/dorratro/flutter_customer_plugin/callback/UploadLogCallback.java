/*
 * Callback the SDK manager uses to report an upload-log link click.
 */
package com.dorratro.flutter_customer_plugin.callback;

public interface UploadLogCallback {
    void onUploadLog();
}
