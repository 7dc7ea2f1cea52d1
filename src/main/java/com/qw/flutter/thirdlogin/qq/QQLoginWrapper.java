/*
 * Runs QQ login and QQ web-page sharing through the Tencent SDK and reports the outcome to a
 * Flutter result as a map with isSuccess, plus msg, openId and accessToken where they apply. Each
 * call uses a new instance: the start method registers it as an activity-result listener, then
 * stores the result and a main-looper handler before launching QQ. onActivityResult records the
 * request code and forwards the data to Tencent.onActivityResultData, which calls back onComplete,
 * onError or onCancel; those branch on the recorded code to tell login from share. Every reply is
 * posted to the main thread, and releaseResult clears the result and unregisters the listener, so
 * only the first reply is sent.
 */
package com.qw.flutter.thirdlogin.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qw.flutter.thirdlogin.R;
import com.qw.flutter.thirdlogin.util.LogUtils;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QQLoginWrapper implements PluginRegistry.ActivityResultListener, IUiListener {

    private static final String TAG = "QQLoginWrapper";

    /**
     * Written only in onActivityResult and read by the three SDK callbacks to decide whether they
     * belong to a login or a share.
     */
    private int mRequestCode;
    /**
     * The pending reply; null means it has already been answered or no request was started, and
     * every reply path checks this first.
     */
    private MethodChannel.Result result;
    /**
     * Created in the start methods; replies are posted through it so that the result is answered
     * on the main thread.
     */
    private Handler handler;
    private ActivityPluginBinding activityPluginBinding;

    public static QQLoginWrapper create() {
        return new QQLoginWrapper();
    }

    public void startQQLoginAuth(Activity activity, ActivityPluginBinding activityPluginBinding, String appId, String scope, MethodChannel.Result result) {
        // When no QQ client is installed, it replies at once with isSuccess false and a localized
        // message, and registers nothing.
        if (!isQQAvailable(activity)) {
            Map<String, Object> resMap = new HashMap<>(8);
            resMap.put("msg", activity.getString(R.string.no_install_client_tips));
            resMap.put("isSuccess", false);
            result.success(resMap);
            return;
        }
        // The listener is registered before QQ is launched, so the activity result coming back
        // from QQ reaches onActivityResult.
        activityPluginBinding.addActivityResultListener(this);
        this.activityPluginBinding = activityPluginBinding;
        handler = new Handler(Looper.getMainLooper());
        this.result = result;
        //向QQ注册APP
        Tencent mTencent = Tencent.createInstance(appId, activity);
        mTencent.login(activity, scope, this, false);
        LogUtils.i(TAG, "开启qq授权");
    }

    public void startQQWebPageShare(Activity activity, ActivityPluginBinding activityPluginBinding, String appId, String title, String desc, String url, String cover, MethodChannel.Result result) {
        if (!isQQAvailable(activity)) {
            Map<String, Object> resMap = new HashMap<>(8);
            resMap.put("msg", activity.getString(R.string.no_install_client_tips));
            resMap.put("isSuccess", false);
            result.success(resMap);
            return;
        }
        activityPluginBinding.addActivityResultListener(this);
        this.activityPluginBinding = activityPluginBinding;
        handler = new Handler(Looper.getMainLooper());
        this.result = result;
        //向QQ注册APP
        Tencent tencent = Tencent.createInstance(appId, activity);
        final Bundle params = new Bundle();
        //分享类型: 图文
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, cover);
        tencent.shareToQQ(activity, params, this);
        LogUtils.i(TAG, "发起qq授权");
    }

    @Override
    public void onComplete(Object response) {
        LogUtils.i(TAG, "qq onComplete, response:" + response);
        // Callbacks that arrive after the reply has been sent, or with no request pending, are
        // ignored.
        if (result == null) {
            return;
        }
        if (mRequestCode == Constants.REQUEST_LOGIN) {
            QQAuthBean event = new QQAuthBean();
            // A null response, an empty JSON object, empty token fields and a thrown exception
            // each lead to a different failure message.
            if (response == null) {
                event.setMsg("授权失败[-1]");
            } else {
                JSONObject obj = (JSONObject) response;
                if (obj.length() == 0) {
                    event.setMsg("授权失败[-2]");
                } else {
                    try {
                        LogUtils.i(TAG, "QQ login result json:" + obj.toString());
                        // getString throws when the key is missing, which ends in the catch branch
                        // and its message.
                        String accessToken = obj.getString("access_token");
                        String openId = obj.getString("openid");
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                            event.setOpenId(openId);
                            event.setAccessToken(accessToken);
                            event.setMsg("success");
                            onAuthComplete(event, true, false, false);
                        } else {
                            event.setMsg("授权失败[-3]");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        event.setMsg("qq auth fail, accessToken or openId is null");

                    }
                }
            }
            // This runs even after a success. Posted runnables run in order, so the success reply
            // clears result first, and this later post then finds it null and sends nothing.
            onAuthComplete(event, false, false, true);
        } else if (mRequestCode == Constants.REQUEST_QQ_SHARE) {
            // A share that completes is reported as {isSuccess: true} with no message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        Map<String, Object> resMap = new HashMap<>(8);
                        resMap.put("isSuccess", true);
                        result.success(resMap);
                        releaseResult();
                    }
                }
            });
        }
    }


    @Override
    public void onError(UiError uiError) {
        LogUtils.e(TAG, "uiError.errorDetail:" + uiError.errorDetail);
        LogUtils.e(TAG, "uiError.errorMessage:" + uiError.errorMessage);
        LogUtils.e(TAG, "uiError.errorCode:" + uiError.errorCode);
        if (result == null) {
            return;
        }
        if (mRequestCode == Constants.REQUEST_LOGIN) {
            LogUtils.e(TAG, "qq login onError");
            QQAuthBean event = new QQAuthBean("授权失败");
            if (uiError != null) {
                // When the SDK provides an error, its message replaces the default failure text.
                event.setMsg(uiError.errorMessage);
            }
            onAuthComplete(event, false, false, true);
        } else if (mRequestCode == Constants.REQUEST_QQ_SHARE) {
            LogUtils.e(TAG, " qq share onError");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        Map<String, Object> resMap = new HashMap<>(8);
                        resMap.put("isSuccess", false);
                        result.success(resMap);
                        releaseResult();
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        if (result == null) {
            return;
        }
        if (mRequestCode == Constants.REQUEST_LOGIN) {
            LogUtils.e(TAG, " qq login onCancel");
            // A cancelled login is routed through cancelAuth, while a cancelled share is answered
            // the same way as a share error, with isSuccess false.
            cancelAuth();
        } else if (mRequestCode == Constants.REQUEST_QQ_SHARE) {
            LogUtils.e(TAG, " qq share onCancel");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        Map<String, Object> resMap = new HashMap<>(8);
                        resMap.put("isSuccess", false);
                        result.success(resMap);
                        releaseResult();
                    }
                }
            });
        }

    }

    private void cancelAuth() {
        QQAuthBean event = new QQAuthBean("取消授权");
        onAuthComplete(event, false, true, false);
    }

    /**
     * Builds the reply map. openId and accessToken are added only on success. A cancel and a
     * failure both send isSuccess false and differ only in msg, so Dart must read msg to tell them
     * apart.
     */
    private void onAuthComplete(QQAuthBean event, boolean isSuccess, boolean isCancel, boolean isLoginResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    Map<String, Object> resMap = new HashMap<>(8);
                    resMap.put("msg", event.getMsg());
                    if (isSuccess) {
                        resMap.put("openId", event.getOpenId());
                        resMap.put("accessToken", event.getAccessToken());
                        resMap.put("isSuccess", true);
                    } else if (isCancel) {
                        resMap.put("isSuccess", false);
                    } else {
                        resMap.put("isSuccess", false);
                    }
                    result.success(resMap);
                    releaseResult();
                }
            }
        });
    }

    private void onShareComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    result.success(null);
                    releaseResult();
                }
            }
        });
    }

    /**
     * Clearing result turns every later posted runnable and callback into a no-op. Removing the
     * listener keeps this instance from handling later activity results.
     */
    private void releaseResult() {
        result = null;
        if (activityPluginBinding != null) {
            activityPluginBinding.removeActivityResultListener(this);
        }
    }


    /**
     * Scans the installed packages for any of three QQ client package names, ignoring case; if
     * listing the packages throws, it reports false.
     */
    private static boolean isQQAvailable(Context context) {
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).packageName;
                    if (name.equalsIgnoreCase("com.tencent.qqlite")
                            || name.equalsIgnoreCase("com.tencent.mobileqq")
                            || name.equalsIgnoreCase("com.tencent.tim")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode + " resultCode=" + resultCode);
        // The code is recorded before the data is forwarded, because the SDK callbacks that this
        // forwarding triggers branch on it.
        mRequestCode = requestCode;
        // A cancelled login result is treated as a cancel right here, without passing it to the
        // SDK.
        if (requestCode == Constants.REQUEST_LOGIN && resultCode == Activity.RESULT_CANCELED) {
            LogUtils.e(TAG, "取消授权");
            cancelAuth();
        } else if (requestCode == Constants.REQUEST_LOGIN) {
            // Other results for a login or share are parsed by the SDK, which calls back
            // onComplete, onError or onCancel on this instance.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        // Returning false leaves the result marked as unhandled, so other registered listeners
        // still receive it.
        return false;
    }

    @Override
    public void onWarning(int i) {

    }
}
