/* Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface, ZIM, not served): the verifier. There is no camera
 * and no verification service here, so like a sign-in service with nobody signed in it never
 * verifies: an empty certifyId is a system error (1001), any other one is not verified (2006). */
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    public static final int CODE_SYSTEM_ERROR = 1001;
    public static final int CODE_NOT_VERIFIED = 2006;
    private static boolean installed;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = true;
    }

    /** The device facts a verification is started with, as the SDK's JSON. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceBrand", Build.BRAND);
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("appName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                meta.put("appVersion", info.versionName);
            } catch (Exception e) {
                meta.put("appVersion", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        if (!installed || certifyId == null || certifyId.isEmpty()) {
            response.code = CODE_SYSTEM_ERROR;
            response.reason = "Z1001";
            response.msg = installed ? "certifyId is empty" : "SDK not installed";
        } else {
            response.code = CODE_NOT_VERIFIED;
            response.reason = "Z2006";
            response.msg = "not verified";
        }
        callback.response(response);
    }
}
