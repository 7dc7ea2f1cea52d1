/*
 * Receives callbacks from the WeChat app. onCreate and onNewIntent pass the incoming intent to the
 * SDK, which calls back onReq or onResp on this activity. Only login-authorization responses
 * become a result, via WechatWrapper.setAuthResult. Both callbacks end by finishing the activity.
 */
package com.qw.flutter.thirdlogin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qw.flutter.thirdlogin.FlutterThirdLoginPlugin;
import com.qw.flutter.thirdlogin.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FlutterWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // A new SDK object is made for each activity instance, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, FlutterThirdLoginPlugin.WECHAT_APPID, true);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the intent
        // that first created the activity.
        setIntent(intent);
        LogUtils.d(TAG, "onNewIntent");
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        LogUtils.d(TAG, "onReq:" + baseReq.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "onResp type:" + baseResp.getType());
        LogUtils.d(TAG, "onResp errCode:" + baseResp.errCode);
        // Other response types, such as share results, skip straight to finish without answering
        // any pending Flutter result.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
            String code = sendResp.code;
            LogUtils.d(TAG, "onResp code:" + code);
            LogUtils.d(TAG, "onResp state:" + sendResp.state);
            LogUtils.d(TAG, "onResp authResult:" + sendResp.authResult);
            LogUtils.d(TAG, "onResp url:" + sendResp.url);
            LogUtils.d(TAG, "onResp openId:" + sendResp.openId);

            // Only ERR_OK with a non-empty code succeeds. ERR_OK with an empty code, user cancel,
            // denial and any other code all report failure, each with its own message, and the
            // code is still passed through.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (TextUtils.isEmpty(code)) {
                    WechatWrapper.setAuthResult(false, code, "授权失败");
                } else {
                    //该code可以用来获取access_token,得到access_token可以获取用户信息
                    WechatWrapper.setAuthResult(true, code, "success");
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                WechatWrapper.setAuthResult(false, code, "取消授权");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                WechatWrapper.setAuthResult(false, code, "拒绝授权");
            } else {
                WechatWrapper.setAuthResult(false, code, "授权失败");
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
