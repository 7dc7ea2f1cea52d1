/*
 * Receives the WeChat SDK callback after a payment, maps its error code to a PayResult and hands
 * that result to PayStatusEventDispatcher under the order number, so the listener registered when
 * the payment was launched is notified. The activity gets an intent in onCreate or onNewIntent and
 * passes it to the IWXAPI, which calls back onReq or onResp. onReq always finishes the activity;
 * onResp finishes it only for pay responses.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorratro.tgame.pay.tgame_pay_plugin.common.manager.PayStatusEventDispatcher;
import com.dorratro.tgame.pay.tgame_pay_plugin.constant.PaymentConfigConstant;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.util.PayLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PayLog.e(TAG, "onCreate()");
		// The API is stored in a field because onNewIntent reuses it, so onNewIntent relies on
		// onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, PaymentConfigConstant.AppID.WeChatAppID);
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return this delivery instead of
		// the intent that started the activity.
		setIntent(intent);
		PayLog.d(TAG, "onNewIntent()");
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		PayLog.e(TAG, "onReq() " + req.getType());
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		PayLog.e(TAG, "onResp() " + resp.toString());

		PayLog.d(TAG, "onWechatPayFinish, errCode=" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			// The order number comes back in the response's extData. The cast depends on the type
			// check above having matched a pay command.
			String orderNo = ((PayResp) resp).extData;
			PayResult result = new PayResult();
			result.setOrderNo(orderNo);
			result.setOriginData("errCode = " + resp.errCode + "errStr = " + resp.errStr);

			// Only ERR_OK, ERR_USER_CANCEL and ERR_COMM get their own status and message; any
			// other code is reported as PAY_ERROR.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					//3.提示用户支付成功
					result.setStatus(PayResult.PAY_SUCCESS);
					result.setMsg("微信SDK返回支付成功～");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					//4.提示用户取消了支付
					result.setStatus(PayResult.PAY_CANCEL);
					result.setMsg("微信SDK返回用户取消了支付。");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					//5.提示用户支付失败
					result.setStatus(PayResult.PAY_FAIL);
					result.setMsg("微信SDK返回支付失败！");
					break;
				default:
					result.setStatus(PayResult.PAY_ERROR);
					result.setMsg("微信SDK返回其他类型支付错误。");
					break;
			}

			// 发送通知
			PayStatusEventDispatcher.consumeAPayRequest(orderNo, result);

			// Responses of other types skip this finish, so the activity stays open for them.
			finish();
		}
	}
}
