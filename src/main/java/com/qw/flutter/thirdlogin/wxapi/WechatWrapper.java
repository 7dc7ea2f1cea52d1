/*
 * Wraps the WeChat SDK for login and web-page sharing from a Flutter plugin. startWechatLoginAuth
 * stores the Flutter MethodChannel result in a static field and sends an auth request. The answer
 * arrives later in a separate entry activity, which calls the static setAuthResult to complete and
 * clear that stored result. Sharing builds a web-page message with a thumbnail from
 * Utils.getThumbData and sends it to a chat session, with no result reported back.
 */
package com.qw.flutter.thirdlogin.wxapi;

import android.content.Context;

import com.qw.flutter.thirdlogin.R;
import com.qw.flutter.thirdlogin.util.LogUtils;
import com.qw.flutter.thirdlogin.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class WechatWrapper {
    private static final String TAG = "WechatLoginWrapper";

    private IWXAPI api;
    /**
     * The field is static so the entry activity can reach it without an instance. It holds at most
     * one pending login, and a new login call replaces whatever was stored.
     */
    private static MethodChannel.Result result;

    public static WechatWrapper create(Context context, String wxAppID) {
        LogUtils.d(TAG, "WechatAppID:" + wxAppID);
        return new WechatWrapper(context, wxAppID);
    }

    private WechatWrapper(Context context, String WXAppID) {
        // The SDK object is built from the application context, not the caller's context.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXAppID, true);
        api.registerApp(WXAppID);
    }

    private boolean isWXAppInstalled(Context context) {
        return api.isWXAppInstalled();
    }

    /****************************************************微信登陆*****************************************************/
    public void startWechatLoginAuth(Context context, String scope, String state, MethodChannel.Result result) {
        WechatWrapper.result = result;
        // When WeChat is missing, the result is answered at once with isSuccess false and a
        // message but no code key. It is then cleared so a later callback cannot answer it again.
        if (!isWXAppInstalled(context)) {
            Map<String, Object> resultMap = new HashMap<>(3);
            resultMap.put("isSuccess", false);
            resultMap.put("msg", context.getString(R.string.no_install_client_tips));
            WechatWrapper.result.success(resultMap);
            WechatWrapper.result = null;
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo 必选，只有一个值
        req.scope = scope;
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），
        // 建议第三方带上该参数，可设置为简单的随机数加session进行校验 可选
        if (state != null) {
            req.state = state;
        }
        api.sendReq(req);
    }

    public static void setAuthResult(boolean isSuccess, String code, String msg) {
        // The null check and the reset mean each stored result is answered at most once. A
        // response that arrives with no pending login is dropped.
        if (result != null) {
            Map<String, Object> resultMap = new HashMap<>(3);
            resultMap.put("isSuccess", isSuccess);
            resultMap.put("code", code);
            resultMap.put("msg", msg);
            result.success(resultMap);
            result = null;
        }
    }


    /****************************************************微信分享*****************************************************/

    public void shareWXSessionWebPage(Context context, String title, String description, String url, String imgPath) {
        LogUtils.d(TAG, "share() title:" + title + " description:" + description + " url：" + url + " coverUrl:" + imgPath);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The thumbnail is 120x120 pixels and falls back to the app icon when imgPath is not a
        // readable local image.
        msg.thumbData = Utils.getThumbData(context, imgPath,
                120, 120,
                90);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

}
