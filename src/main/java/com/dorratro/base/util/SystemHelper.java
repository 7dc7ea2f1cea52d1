/*
 * Checks device facts from android.os.Build fields. Each check lower-cases its field and matches
 * substrings, except for the exact comparisons noted below.
 */
package com.dorratro.base.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device facts read from android.os.Build.
 */
public class SystemHelper {

    public static class Device {

        private static String manufacturer() {
            // String.valueOf turns a null field into "null", so lower-casing never throws.
            // Locale.ROOT keeps letter case rules the same on every device locale.
            return String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        }

        private static String model() {
            return String.valueOf(Build.MODEL).toLowerCase(Locale.ROOT);
        }

        /**
         * True on an emulator image: generic fingerprints and models, or the SDK products.
         */
        public static boolean isEmulator(Context context) {
            String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase(Locale.ROOT);
            String product = String.valueOf(Build.PRODUCT).toLowerCase(Locale.ROOT);
            // Any single hint is enough. The two hardware names are compared exactly against the
            // raw Build.HARDWARE, which is not lower-cased.
            return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                    || model().contains("emulator") || model().contains("android sdk built for")
                    || manufacturer().contains("genymotion")
                    || product.startsWith("sdk") || product.contains("emulator")
                    || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
        }

        public static boolean isHuawei() {
            // The first name matches anywhere in the manufacturer string; "honor" must equal it
            // exactly.
            return manufacturer().contains("huawei") || "honor".equals(manufacturer());
        }

        public static boolean isOPPO() {
            return manufacturer().contains("oppo");
        }

        public static boolean isVIVO() {
            return manufacturer().contains("vivo");
        }

        /**
         * vivo's three-digit models on Android 6 (M).
         */
        public static boolean isVIVO3M() {
            // Checks only the manufacturer and API level 23; the model is not examined.
            return isVIVO() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
        }

        public static boolean isXiaoMi() {
            return manufacturer().contains("xiaomi");
        }

        public static boolean isOnePlus7() {
            // Needs both the manufacturer substring and "gm19" in the lower-cased model.
            return manufacturer().contains("oneplus") && model().contains("gm19");
        }

        public static boolean isX86() {
            // Any supported ABI starting with "x86" matches, so x86_64 counts too.
            for (String abi : Build.SUPPORTED_ABIS) {
                if (abi.startsWith("x86")) {
                    return true;
                }
            }
            return false;
        }
    }
}
