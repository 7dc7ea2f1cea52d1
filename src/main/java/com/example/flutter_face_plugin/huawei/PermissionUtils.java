/*
 * Checks a list of runtime permissions and, when any is missing, asks the system for only those;
 * the default list covers storage, camera and network access.
 */
package com.example.flutter_face_plugin.huawei;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String[] DEFAULT_PERMISSIONS = {
            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA,
            INTERNET, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE,
    };

    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context) {
        return checkPermission(DEFAULT_PERMISSIONS, context);
    }

    /**
     * Returns true if all permissions are granted, otherwise requests the missing ones.
     */
    public static boolean checkPermission(String[] permissions, Context context) {
        // Collects only the permissions not yet granted, so the request never asks again for one
        // already held.
        List<String> permisList = new ArrayList<>();
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                permisList.add(s);
            }
        }
        // false only means a request was started with request code 0; the answer arrives later in
        // the activity's permission callback, so callers must check again then.
        if (permisList.isEmpty()) {
            return true;
        } else {
            String[] strings = new String[permisList.size()];
            permisList.toArray(strings);
            // The context must be an Activity whenever a permission is missing, or this cast
            // fails.
            ActivityCompat.requestPermissions((Activity) context, strings, 0);
            return false;
        }
    }
}
