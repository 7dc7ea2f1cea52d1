/*
 * Public analytics entry point. startWithConfigOptions stores the options statically, checks the
 * required names and starts TelneRiaAPIHelper. After that, the instance methods forward login,
 * logout, tracking, profile and anonymous-id calls to TelneRiaAPIHelper.sharedInstance(). The
 * super-property methods edit the stored options' dynamicSuperProperties, so
 * startWithConfigOptions must run before them.
 */
package com.telneria.analytics.android.sdk;

import android.content.Context;

import com.telneria.analytics.android.sdk.util.TelneRiaUtils;

import org.json.JSONObject;

public class SEAnalyticsAPI {

    protected static SEConfigOptions mSEConfigOptions;

    private SEAnalyticsAPI() {
    }

    public static SEAnalyticsAPI getInstance() {
        return SEDataAPIHolder.instance;
    }

    public static void startWithConfigOptions(Context context, SEConfigOptions seConfigOptions) {
        mSEConfigOptions = seConfigOptions;
        /**
         * 校验必须填写appName/apiName
         */
        try {
            // A missing app or API name prints the stack trace and ends the whole process with
            // exit status 1 instead of returning.
            if (seConfigOptions.getSeConfigOptions().getmAppName() == null) {
                throw new Exception("未设置appName，请设置：SEConfigOptions -> appName");
            }
            if (seConfigOptions.getSeConfigOptions().getmApiName() == null) {
                throw new Exception("未设置apiName，请设置：SEConfigOptions -> apiName");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        //崩溃日志
        seConfigOptions.getSeConfigOptions().enableTrackAppCrash();
        //日志开关
        seConfigOptions.getSeConfigOptions().enableLog(true);


        TelneRiaAPIHelper.startWithConfigOptions(context, seConfigOptions.getSeConfigOptions());
    }


    /**
     * 用户登录
     *
     * @param loginUid 登录用户id
     */
    public void login(String loginUid) {
        login(loginUid, null);
    }

    public void login(String loginUid, JSONObject properties) {
        TelneRiaAPIHelper.sharedInstance().login(loginUid, properties);
    }

    public void logout() {
        TelneRiaAPIHelper.sharedInstance().logout();
    }

    public void track(String eventName) {
        TelneRiaAPIHelper.sharedInstance().track(eventName);
    }

    /**
     * 跟踪事件
     *
     * @param eventName  事件名称
     * @param properties 事件的属性
     */
    public void track(String eventName, JSONObject properties) {
        TelneRiaAPIHelper.sharedInstance().track(eventName, properties);
    }

    public void trackOnline(JSONObject properties) {
        // Online and register events are plain track calls under the fixed names $Online and
        // $Register.
        TelneRiaAPIHelper.sharedInstance().track("$Online", properties);
    }

    public void trackRegister(JSONObject properties) {
        TelneRiaAPIHelper.sharedInstance().track("$Register", properties);
    }

    /**
     * 注册公共事件属性
     */
    public void registerSuperProperties(JSONObject publicProperties) {
        // The lambda rereads the field on each call instead of capturing the object, so after
        // clearSuperProperties swaps in a new empty JSONObject the helper sees the empty one.
        TelneRiaUtils.mergeJSONObject(publicProperties, mSEConfigOptions.getSeConfigOptions().dynamicSuperProperties);
        TelneRiaAPIHelper.sharedInstance()
                .registerDynamicSuperProperties(() -> mSEConfigOptions.getSeConfigOptions().dynamicSuperProperties);
    }

    /**
     * 清空公共事件属性
     */
    public void clearSuperProperties() {
        // Replaces the object rather than emptying it, so anything still holding the old
        // JSONObject keeps its contents.
        mSEConfigOptions.getSeConfigOptions().dynamicSuperProperties = new JSONObject();
        TelneRiaAPIHelper.sharedInstance()
                .registerDynamicSuperProperties(() -> mSEConfigOptions.getSeConfigOptions().dynamicSuperProperties);
    }

    /**
     * 设置用户profile（标签）
     */
    public void profileSet(JSONObject properties) {
        TelneRiaAPIHelper.sharedInstance().profileSet(properties);
    }


    /**
     * 绑定匿名id
     */
    public void bindAnonymousId(String anonymousId) {
        TelneRiaAPIHelper.sharedInstance().setCustomAnonymousId(anonymousId);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SEDataAPIHolder {
        private static SEAnalyticsAPI instance = new SEAnalyticsAPI();
    }
}
