package com.dorratro.tgame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the IMEI of each SIM slot. An empty string comes back when it can't be read, e.g. without
 * READ_PHONE_STATE or on Android 10 and later.
 */
public class IMEIUtil {

    public static String getIMEI1(Context context) {
        return getImei(context, 0);
    }

    public static String getIMEI2(Context context) {
        return getImei(context, 1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is API 26 and getDeviceId(int) API 23; below them only the first slot's id.
            String imei = tm == null ? null
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(slot)
                : slot == 0 ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Exception e) {
            TGameLogUtils.e("IMEIUtil", "getImei exception:" + e.getMessage());
            return "";
        }
    }
}
