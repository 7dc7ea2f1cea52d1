/*
 * Plain stand-in for Getui's PushService (the push service's long-running Android service). The
 * stand-in keeps no connection, so it binds to nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
