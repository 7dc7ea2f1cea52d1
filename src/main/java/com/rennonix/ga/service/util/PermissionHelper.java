/*
 * Wraps Android runtime-permission checks and requests, grouped by permission area in nested
 * classes, plus a check for the usage-access switch. The request methods first check each
 * permission with ContextCompat and ask the system only if at least one is missing; the statistics
 * callback is then invoked with the activity or fragment, the tip text and the permission names.
 * init sets two static callbacks that all methods share. The privacy-consent callback gates the
 * storage and phone-state checks, so those checks return false until init has run with a callback
 * that returns true. Grant results come back to the caller's onRequestPermissionsResult, which can
 * pass them to checkPermissionRequest and isRequestCodeForVoice.
 */
package com.rennonix.ga.service.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * Used only through static members; its only mutable state is the two callbacks set by init.
 */
public class PermissionHelper {

    public final static String LOG_TAG = "permission";

    /**
     * These codes go to the request methods and come back in the result callback; 200 and 400 are
     * both treated as voice requests by isRequestCodeForVoice.
     */
    public static final int REQUEST_CODE_VOICE_PERMISSION = 200;
    public static final int REQUEST_CODE_CONTACT_PERMISSION = 300;
    public static final int REQUEST_CODE_READ_WRITE_PERMISSION = 500;
    public static final int REQUEST_CODE_START_MASKED_CALL_MATCH = 400;
    public static final int REQUEST_CODE_READ_PHONE_PERMISSION = 600;

    /**
     * Both callbacks stay null until init runs. A null privacy callback makes hasAgreePrivacy
     * return false, and a null statistics callback turns reporting into a no-op.
     */
    private static Function0<Boolean> hasAgreePrivacyCb;
    private static Function4<Activity, Fragment, String, String[], Unit> statisticApplyPermission;

    /**
     * Each call replaces both callbacks, so passing null for one of them disables it.
     */
    public static void init(Function0<Boolean> hasAgreePrivacyCb, Function4<Activity, Fragment, String, String[], Unit> statisticApplyPermission) {
        PermissionHelper.hasAgreePrivacyCb = hasAgreePrivacyCb;
        PermissionHelper.statisticApplyPermission = statisticApplyPermission;
    }

    /**
     * Returns false when no callback is registered, so storage and phone-state checks fail before
     * init.
     */
    private static boolean hasAgreePrivacy() {
        return (hasAgreePrivacyCb != null && hasAgreePrivacyCb.invoke());
    }

    public static boolean hasStoragePermission(Context context) {
        return Storage.hasStoragePermission(context);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return PhoneState.hasReadPhoneStatePermission(context);
    }

    public static boolean hasLocationPermission(Context context) {
        // Checks fine location only, while Location.hasLocationPermission checks coarse location,
        // so the two methods can return different answers.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_PHONE_STATE is checked here without the privacy gate, but the storage half goes through
     * hasStoragePermission and so still needs privacy agreement.
     */
    public static boolean checkNecessaryPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && hasStoragePermission(context);
    }

    public static void requestAudioPermission(Activity activity, int requestCode) {
        // An empty tip makes the statistics callback receive the activity instead of a tip.
        requestAudioPermission(activity, requestCode, "");
    }

    public static void requestAudioPermission(Activity activity, int requestCode, String permTips) {
        requestDangerousPermissionAndStatistic(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode, permTips);
    }

    public static void requestNecessaryPermission(Activity activity, int requestCode) {
        // If any one of the four is missing, the whole array is requested, including permissions
        // already granted.
        requestDangerousPermissionAndStatistic(activity, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestNecessaryPermissionExceptRecordAudio(Activity activity, int requestCode) {
        requestDangerousPermissionAndStatistic(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestPhotoPermission(Activity activity, final int requestCode) {

        requestDangerousPermissionAndStatistic(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, requestCode);
    }

    /**
     * 申请危险权限被允许
     */
    public static boolean checkPermissionRequest(String[] permissions, int[] grantResults) {

        // Empty arrays count as not granted.
        if (permissions.length == 0 || grantResults.length == 0) {
            return false;
        }

        // The permission names are checked only for length; every result must be granted. For
        // example, {GRANTED, DENIED} returns false at the second entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请危险权限
     * (如缺失, permissions 中的权限名字可在 Manifest.permission 类找)
     */
    public static void requestDangerousPermissionAndStatistic(Activity activity,
                                                              String[] permissions, int requestCode) {
        requestDangerousPermissionAndStatistic(activity, permissions, requestCode, "");
    }

    public static void requestDangerousPermissionAndStatistic(Activity activity,
                                                              String[] permissions, int requestCode, String permTips) {
        // The request is made first and reported afterwards. The report is sent even when every
        // permission was already granted and nothing was requested.
        requestDangerousPermission(activity, permissions, requestCode);
        // The callback gets either (activity, null, null, permissions) or, when a tip is given,
        // (null, null, tip, permissions); the activity is dropped in the second case.
        if (TextUtils.isEmpty(permTips)) {
            invokeStatisticApplyPermission(activity, null, null, permissions);
        } else {
            invokeStatisticApplyPermission(null, null, permTips, permissions);
        }
    }

    private static void invokeStatisticApplyPermission(Activity activity, Fragment fragment, String permTips, String[] permissions) {
        if (statisticApplyPermission != null) {
            statisticApplyPermission.invoke(activity, fragment, permTips, permissions);
        }
    }

    /**
     * 申请危险权限
     * (如缺失, permissions 中的权限名字可在 Manifest.permission 类找)
     */
    public static void requestDangerousPermission(Activity activity,
                                                  String[] permissions, int requestCode) {

        // The loop stops at the first permission that is not granted, since one is enough to
        // trigger a request.
        boolean shouldRequest = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                shouldRequest = true;
                break;
            }
        }
        if (shouldRequest) {
            Log.i(PermissionHelper.class.getSimpleName(), "requestDangerousPermission ");
            // The full array is requested, not only the missing entries.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

    }

    public static void requestDangerousPermissionAndStatistic(Fragment fragment,
                                                              String[] permissions, int requestCode) {
        requestDangerousPermissionAndStatistic(fragment, permissions, requestCode, "");
    }

    public static void requestDangerousPermissionAndStatistic(Fragment fragment,
                                                              String[] permissions, int requestCode, String permTips) {
        // The statistics report is still sent if the fragment is not added and the request below
        // was skipped.
        requestDangerousPermission(fragment, permissions, requestCode);
        if (TextUtils.isEmpty(permTips)) {
            invokeStatisticApplyPermission(null, fragment, null, permissions);
        } else {
            invokeStatisticApplyPermission(null, null, permTips, permissions);
        }
    }

    public static void requestDangerousPermission(Fragment fragment,
                                                  String[] permissions, int requestCode) {

        // A fragment that is not added returns early, before requireActivity, which throws when
        // there is no host activity.
        if (!fragment.isAdded()) return;
        FragmentActivity activity = fragment.requireActivity();

        boolean shouldRequest = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                shouldRequest = true;
                break;
            }
        }

        if (shouldRequest) {
            // Going through the fragment sends the result to the fragment's own
            // onRequestPermissionsResult.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean hasVoiceRecordPermission(Context context) {
        // Audio plus storage, so this also needs privacy agreement through hasStoragePermission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && hasStoragePermission(context);
    }

    /**
     * Audio alone, with no storage check and no privacy gate.
     */
    public static boolean hasOnlyVoceRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        Storage.requestStoragePermission(activity, requestCode);
    }

    public static boolean isRequestCodeForVoice(int requestCode) {
        // For example, 400 returns true and 300 returns false.
        return requestCode == REQUEST_CODE_VOICE_PERMISSION || requestCode == REQUEST_CODE_START_MASKED_CALL_MATCH;
    }

    /**
     * Phone-state checks and requests; the check is gated on privacy agreement.
     */
    public static class PhoneState {
        public static boolean hasReadPhoneStatePermission(Context context) {
            boolean has = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED);
            // Even when READ_PHONE_STATE is granted, this returns false until the privacy callback
            // reports agreement.
            return hasAgreePrivacy() && has;
        }

        public static void requestReadPhoneStatePermission(Activity activity, int requestCode) {
            requestDangerousPermissionAndStatistic(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }

        public static void requestReadPhoneStatePermission(Fragment fragment, int requestCode) {
            requestDangerousPermissionAndStatistic(fragment, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    /**
     * Storage checks and requests covering both external-storage read and write.
     */
    public static class Storage {

        public static boolean hasStoragePermission(Context context) {
            boolean has = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED);
            // Both write and read must be granted, and privacy must also be agreed; any one false
            // gives false.
            return hasAgreePrivacy() && has;
        }

        public static void requestStoragePermission(Activity activity, int requestCode) {
            requestDangerousPermissionAndStatistic(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }

        public static void requestStoragePermission(Fragment fragment, int requestCode) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Unlike the Activity variant, this always asks the system without checking current
            // grants, and the report always carries the fragment with no tip.
            fragment.requestPermissions(permissions, requestCode);
            invokeStatisticApplyPermission(null, fragment, null, permissions);
        }
    }


    public static class Location {

        public static boolean hasLocationPermission(Context context) {
            // Coarse location only; see the fine-location check at the top level.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED);
        }

        public static void requestLocationPermission(Activity activity, int requestCode) {
            // Goes through the shared path, so the check-then-request and statistics steps apply.
            requestDangerousPermissionAndStatistic(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }

    }

    public static class Contact {

        public static boolean hasContactPermission(Context context) {
            // No privacy gate, unlike the storage and phone-state checks.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED);
        }

        public static void requestContactPermission(Activity activity, int requestCode) {
            requestDangerousPermissionAndStatistic(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        }

    }

    public static class Camera {

        /**
         * Plain grant check, with no privacy gate.
         */
        public static boolean hasCameraPermission(Context context) {
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED);
        }

        public static void requestCameraPermission(Activity activity, int requestCode) {
            requestDangerousPermissionAndStatistic(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    /**
     * Checks the system usage-access screen and whether usage statistics can be read.
     */
    public static class Stat {

        public static boolean hasStatSwitchAndNotOn(final Context app) {
            return hasStatSwitch(app) && !isStatSwitchOn(app);
        }

        public static boolean hasStatSwitchAndOn(final Context app) {
            return hasStatSwitch(app) && isStatSwitchOn(app);
        }

        /**
         * True when at least one activity can handle the usage-access settings intent; below API
         * 21 it is always false.
         */
        public static boolean hasStatSwitch(final Context app) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            // The application context is used for the package manager, so any context can be
            // passed in.
            PackageManager pm = app.getApplicationContext().getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            return list.size() > 0;
        }

        @SuppressLint({"InlinedApi", "WrongConstant"})
        private static boolean isStatSwitchOn(final Context app) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            // The current time is the end of the query window.
            long sTime = System.currentTimeMillis();

            @SuppressLint("WrongConstant")
            UsageStatsManager m = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    (UsageStatsManager) app.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE) :
                    (UsageStatsManager) app.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);

            // The window runs from epoch 0 to now with INTERVAL_BEST, so any usage stats returned
            // at all are read as the switch being on.
            List<UsageStats> stats = m.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, sTime);

            // A null or empty list is read as off.
            return stats != null && !stats.isEmpty();
        }

        public static void toStatSettingActivity(final Context app) {
            // Nothing is returned, so callers recheck with hasStatSwitchAndOn once the user comes
            // back.
            app.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

}
