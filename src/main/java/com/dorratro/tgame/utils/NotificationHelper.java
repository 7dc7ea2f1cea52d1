/*
 * Opens this app's notification settings screen, choosing the intent extras by Android API level
 * and falling back to the app-details settings screen when the API is older or the launch throws.
 * The package name comes from BuildConfig.APPLICATION_ID, and getUid supplies the uid extra.
 */
package com.dorratro.tgame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.dorratro.tgame.BuildConfig;

public class NotificationHelper {

    static String packageName = BuildConfig.APPLICATION_ID;

    public static int getUid(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, ApplicationInfo.FLAG_SYSTEM);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails, so the app_uid extra is then 0.
        return 0;
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
                intent.putExtra("app_uid", getUid(context));
                //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", getUid(context));
                // 其他机型
            } else {
                toAPPSetting(intent, context);
            }
            context.startActivity(intent);
            // 出现异常则跳转到应用设置界面
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reuses the same intent, so any extras set above stay on it next to the
            // new package extra.
            toAPPSetting(intent, context);
        }
    }

    private static void toAPPSetting(Intent intent, Context context) {
        try {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.putExtra("package", packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
