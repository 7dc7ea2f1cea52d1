/*
 * Plain stand-in for Umeng push's notification-click screen. Like the SDK's, it hands the click
 * intent to onMessage on a worker thread once the screen is created.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Thread(() -> onMessage(intent), "umeng-notify-click").start();
    }

    public void onMessage(Intent intent) {
    }
}
