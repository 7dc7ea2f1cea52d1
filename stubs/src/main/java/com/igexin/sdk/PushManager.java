/*
 * Plain stand-in for Getui's PushManager (the push service's client). No push server is reached:
 * initialize gives this install a client id (made once, kept in the app's preferences) and hands it
 * to the app's GTIntentService declared in the manifest, on a worker thread, as the real service
 * does once it has registered. The notification calls use the Android framework.
 */
package com.igexin.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reaches no push server: each initialize makes a new instance, by reflection, of the first
 * GTIntentService subclass among the manifest's services, which Android never starts or gives a
 * context, and hands it only the locally stored client id, whereas the real SDK also delivers
 * messages, notifications and online state through that service.
 */
public class PushManager {
    private static final String TAG = "GetuiPushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final ExecutorService intentServiceThread = Executors.newSingleThreadExecutor();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String clientId = clientId(app);
        final GTIntentService service = findIntentService(app);
        if (service == null) {
            Log.w(TAG, "no GTIntentService declared in the manifest");
            return;
        }
        intentServiceThread.execute(() -> service.onReceiveClientId(app, clientId));
    }

    public boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static synchronized String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_client", Context.MODE_PRIVATE);
        String id = prefs.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", id).apply();
        }
        return id;
    }

    private static GTIntentService findIntentService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services == null) {
                return null;
            }
            for (ServiceInfo info : services) {
                Class<?> type;
                try {
                    type = Class.forName(info.name, false, context.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (GTIntentService.class.isAssignableFrom(type)) {
                    return (GTIntentService) type.getDeclaredConstructor().newInstance();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot create the GTIntentService", e);
        }
        return null;
    }
}
