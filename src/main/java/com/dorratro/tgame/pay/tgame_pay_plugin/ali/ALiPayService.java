/*
 * Runs an Alipay payment and routes its result back to the caller. launchPaySDK parses the JSON
 * params into an ALiPayReqRequest, runs the blocking PayTask.payV2 call on a pool thread, and
 * registers the caller's callback with PayStatusEventDispatcher under the order number. The pool
 * thread posts the raw SDK result map and the order number to a main-looper Handler. The Handler
 * maps the result status to a PayResult and hands it to the dispatcher, so the callback runs on
 * the main thread. setContext must be given an Activity before launching, because the pay thread
 * casts the context to Activity.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorratro.tgame.pay.tgame_pay_plugin.ali.model.ALiPayReqRequest;
import com.dorratro.tgame.pay.tgame_pay_plugin.ali.model.ALiPaySDKResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.common.manager.PayStatusEventDispatcher;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.IPaymentService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.util.PayLog;

import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 支付宝的支付动作载体
 */
public class ALiPayService implements IPaymentService {

    /**
     * Message code that marks an Alipay result; a message with any other what value is only
     * logged.
     */
    private final int SDK_PAY_FLAG = 9;
    private final Gson gson = new Gson();
    private final String TAG = ALiPayService.class.getSimpleName();
    public static final String PAY_CHANNEL_ALI = "ALIPAY_V2";

    private Context context = null;

    /**
     * 在主线程接收支付宝SDK的支付结果
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == SDK_PAY_FLAG ){
                ALiPaySDKResult result = new ALiPaySDKResult((Map<String, String>) msg.obj);
                // The order number travels in the message Bundle because msg.obj already carries
                // the SDK result map.
                String orderNo = msg.getData().getString("orderNo");

                PayResult payResult = new PayResult();
                payResult.setOrderNo(orderNo);
                // Original data is the whole Message rendered as a string, not the parsed SDK
                // fields.
                payResult.setOriginData(msg.toString());

                switch (result.getResultStatus()) {
                    // TODO 注意如果收到支付宝支付成功的回调，那么请求服务器实际确认用户是否支付成功，以服务器实际支付成功结果为准。
                    case ALiPaySDKResult.RESULT_OK: {
                        payResult.setStatus(PayResult.PAY_SUCCESS);
                        payResult.setMsg("支付宝SDK返回支付成功～");
                        break;
                    }
                    case ALiPaySDKResult.RESULT_FAIL: {
                        payResult.setStatus(PayResult.PAY_FAIL);
                        payResult.setMsg("支付宝SDK返回支付失败！");
                        break;
                    }
                    case ALiPaySDKResult.RESULT_CANCEL:{
                        payResult.setStatus(PayResult.PAY_CANCEL);
                        payResult.setMsg("支付宝SDK返回用户取消了支付。");
                        break;
                    }
                    default: {
                        payResult.setStatus(PayResult.PAY_ERROR);
                        payResult.setMsg("支付宝SDK返回其他类型支付错误。");
                        break;
                    }
                }
                // Invokes the callback registered under this order number once and then drops it;
                // if no callback is registered, nothing is called.
                PayStatusEventDispatcher.consumeAPayRequest(orderNo, payResult);
            } else {
                PayLog.e(TAG, " mHandler  handleMessage 无法处理未指定类型的消息！！！");
            }
        }
    };

    @Override
    public void launchPaySDK(String payParams, PayResultCallBack callBack) {

        ALiPayReqRequest request = gson.fromJson(payParams, ALiPayReqRequest.class);

        /**
         * 注意 ：在子线程中启动支付，避免阻塞UI线程。
         */
        Runnable payRunnable = () -> {
            PayTask alPay = new PayTask((Activity) context);
            // payV2 blocks until the Alipay flow returns its result map, which is why this runs
            // off the UI thread.
            Map<String, String> result = alPay.payV2(request.getPayParams(), true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            Bundle data = new Bundle();
            data.putString("orderNo", request.getOrderNo());
            msg.setData(data);
            mHandler.sendMessage(msg);
        };
        // Each launch creates a new cached thread pool to run the payment task.
        Executors.newCachedThreadPool().execute(payRunnable);

        // Callbacks are keyed by order number, so launching again with the same order number
        // replaces the earlier callback.
        PayStatusEventDispatcher.produceAPayRequest(request.getOrderNo(), callBack);
    }

    @Override
    public void setContext(Context context) { this.context = context; }

    @Override
    public String getPayType() { return PAY_CHANNEL_ALI; }
}
