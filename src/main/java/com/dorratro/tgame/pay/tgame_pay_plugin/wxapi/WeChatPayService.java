/*
 * Launches a WeChat payment from a JSON request. It creates a single IWXAPI on first use, parses
 * the JSON into a request model, converts that model to the SDK's PayReq and sends it. The
 * listener is registered with PayStatusEventDispatcher under the order number before any failure
 * is reported. That way the same dispatcher path delivers both an immediate launch failure and the
 * later result from WXPayEntryActivity. setContext must be called before the first launch, because
 * creating the API uses the context.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.wxapi;

import android.content.Context;

import com.google.gson.Gson;
import com.dorratro.tgame.pay.tgame_pay_plugin.common.manager.PayStatusEventDispatcher;
import com.dorratro.tgame.pay.tgame_pay_plugin.constant.PaymentConfigConstant;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.IPaymentService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.util.PayLog;
import com.dorratro.tgame.pay.tgame_pay_plugin.wxapi.model.WeChatPayReqRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayService implements IPaymentService {

    private static final String TAG = "WeChatPayService";

    public static final String PAY_CHANNEL_WECHAT = "WECHAT";

    private Context context;
    private final Gson gson = new Gson();
    private volatile IWXAPI api;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getPayType() {
        return PAY_CHANNEL_WECHAT;
    }

    @Override
    public void launchPaySDK(String jsonRequest, PayResultCallBack payResultListener) {
        // Double-checked locking on the volatile field creates the API only once. The lock is on
        // the class, so it is shared by every instance.
        if (api == null) {
            synchronized (WeChatPayService.class) {
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(context.getApplicationContext(), PaymentConfigConstant.AppID.WeChatAppID, true);
                }
            }
        }
        WeChatPayReqRequest dataModel = gson.fromJson(jsonRequest, WeChatPayReqRequest.class);

        PayReq mPayReq = dataModel.getTransformedSDKReq();

        boolean sendRequest = api.sendReq(mPayReq);

        PayLog.e(TAG, "launchPaySDK  调起微信支付：" + sendRequest);

        // The listener is registered after sendReq but before the failure branch, so the
        // consumeAPayRequest call below still finds it when sending failed.
        PayStatusEventDispatcher.produceAPayRequest(dataModel.getOrderNo(), payResultListener);

        // When sendReq returns false, the SDK was not started, so the listener is answered right
        // away with PAY_ERROR, the same order number and the request text.
        if (!sendRequest) {
            PayResult payResult = new PayResult();
            payResult.setOriginData(PAY_CHANNEL_WECHAT + " PayReq = " + mPayReq.toString());
            payResult.setStatus(PayResult.PAY_ERROR);
            payResult.setOrderNo(dataModel.getOrderNo());
            payResult.setMsg("微信支付SDK无法启动，可能是支付参数错误！！！");

            PayLog.e(TAG, "launchPaySDK失败！无法启动微信支付SDK!");
            PayStatusEventDispatcher.consumeAPayRequest(dataModel.getOrderNo(), payResult);
        }

    }

}
