/*
 * Exercises the pay plugin's launchPay call for Alipay, WeChat and unsupported channels, checking
 * the status and order number in the JSON it answers. Each request is a JSON string under
 * payReqKey, and its payParams field is itself a string. For WeChat, a fake client package is
 * installed with the signature the OpenSDK checks, and the outgoing activity start is inspected.
 * The reply is then produced by feeding a PayResp back through WXPayEntryActivity, using the
 * intent the OpenSDK channel sends. Each test starts its own host, and tearDown destroys its
 * activity.
 */
package com.dorratro.tgame.pay;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dorratro.tgame.pay.tgame_pay_plugin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TgamePayPluginTest {
    private static final String PAY = "tgame_pay_plugin";
    /**
     * WeChat pay fields passed as the payParams string; every WeChat test uses this same set.
     */
    private static final String WX_PARAMS = "{\"appid\":\"wx1\",\"partnerid\":\"m1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
    private DartHost host;

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    private static Object payReq(String channel, String orderNo, String payParams) throws Exception {
        JSONObject req = new JSONObject().put("payChannel", channel).put("orderNo", orderNo).put("payParams", payParams);
        return Collections.singletonMap("payReqKey", req.toString());
    }

    private JSONObject launchPay(Object args) throws Exception {
        // The reply value is a JSON string holding at least status and orderNo.
        return new JSONObject((String) host.call(PAY, "launchPay", args).value);
    }

    @Test
    public void aliPayAnswersCancelOrFail() throws Exception {
        host = DartHost.start(null);
        // Well-formed Alipay parameters are expected to answer CANCEL with the order number
        // echoed; empty parameters answer FAIL.
        JSONObject cancelled = launchPay(payReq("ALIPAY_V2", "A1", "app_id=1&biz_content={}&sign=s"));
        assertEquals("CANCEL", cancelled.getString("status"));
        assertEquals("A1", cancelled.getString("orderNo"));
        assertEquals("FAIL", launchPay(payReq("ALIPAY_V2", "A2", "")).getString("status"));
    }

    @Test
    public void weChatWithoutClientAnswersError() throws Exception {
        host = DartHost.start(null);
        // No WeChat package is installed here, so the launch answers ERROR at once.
        JSONObject result = launchPay(payReq("WECHAT", "W0", WX_PARAMS));
        assertEquals("ERROR", result.getString("status"));
        assertEquals("W0", result.getString("orderNo"));
    }

    @Test
    public void weChatOnRespMapsEachErrCode() throws Exception {
        host = DartHost.start(null);
        installWeChat();
        // The two arrays pair up by index: ERR_OK to SUCCESS, ERR_USER_CANCEL to CANCEL, ERR_COMM
        // to FAIL, and ERR_SENT_FAILED to ERROR.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] statuses = {"SUCCESS", "CANCEL", "FAIL", "ERROR"};
        for (int i = 0; i < codes.length; i++) {
            String orderNo = "W" + i;
            // A one-slot array, so the callback lambda can store the reply.
            DartHost.Reply[] reply = new DartHost.Reply[1];
            host.call(PAY, "launchPay", payReq("WECHAT", orderNo, WX_PARAMS), r -> reply[0] = r);
            host.waitFor(() -> false, 100);
            // The reply is held back until WeChat answers, so nothing has arrived after 100 ms.
            assertNull(reply[0]);
            // The launch starts an activity in the WeChat package. Popping it here also keeps it
            // from being returned by fromWeChat below.
            assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // extData carries the order number back, and the answer is expected to echo it.
            resp.extData = orderNo;
            // Creating the entry activity with WeChat's intent delivers resp, which completes the
            // pending reply.
            Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(".wxapi.WXPayEntryActivity", resp)).setup();
            host.waitFor(() -> reply[0] != null, 2000);
            JSONObject result = new JSONObject((String) reply[0].value);
            assertEquals(statuses[i], result.getString("status"));
            assertEquals(orderNo, result.getString("orderNo"));
        }
    }

    @Test
    public void unknownPayChannelIsNotSupported() throws Exception {
        host = DartHost.start(null);
        assertEquals("NOT_SUPPORT", launchPay(payReq("UNION_PAY", "U1", "x")).getString("status"));
    }

    @Test
    public void badPayReqJsonIsAnError() throws Exception {
        host = DartHost.start(null);
        assertEquals("ERROR", launchPay(Collections.singletonMap("payReqKey", "{not json")).getString("status"));
    }

    /** Makes the WeChat client look installed, signed as the OpenSDK expects it. */
    public static void installWeChat() throws Exception {
        // The OpenSDK's expected signature is read from its own constant by reflection, so the
        // fake package passes the SDK's signature check.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The pay entry class name is given as meta-data of the fake package, alongside its
        // signature.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat sends back to <package><entry> with resp, as its OpenSDK channel builds it. */
    public static Intent fromWeChat(String entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // toBundle writes resp's fields, including errCode and extData, into the bundle that the
        // entry activity parses back.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the target activity through the application. The newest start is then popped
        // and returned, so the queue must hold no older start at this point.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
