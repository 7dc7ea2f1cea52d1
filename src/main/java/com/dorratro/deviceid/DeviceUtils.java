package com.dorratro.deviceid;

import android.content.Context;
import android.provider.Settings;

import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.SettingsSystemHook;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device id: the Android ID, read through the privacy hook (so only with privacy consent;
 * otherwise the cached id, or null), optionally as its MD5 in 32 lowercase hex digits.
 */
public class DeviceUtils {
    public static String getDeviceId(Context context, boolean isAndroidIdMd5) {
        String androidId = SettingsSystemHook.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                "com/dorratro/deviceid/DeviceUtils");
        if (androidId == null || !isAndroidIdMd5) {
            return androidId;
        }
        return md5(androidId);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
