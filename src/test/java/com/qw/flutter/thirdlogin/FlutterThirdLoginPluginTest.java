/*
 * Checks the third-login plugin's WeChat and QQ paths over the flutter_thirdlogin_plugin channel.
 * Without a client installed, both auth methods reply at once with isSuccess false and a fixed
 * message. With WeChat installed, auth starts the client and the reply waits until
 * FlutterWXEntryActivity receives a SendAuth response. With QQ installed, auth and web-page share
 * start an activity for a result, and a canceled result becomes a failed reply. Clients count as
 * installed by being added to Robolectric's package manager, and the WeChat helpers come from
 * TgamePayPluginTest.
 */
package com.qw.flutter.thirdlogin;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.qw.flutter.thirdlogin.wxapi.FlutterWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static com.dorratro.tgame.pay.TgamePayPluginTest.fromWeChat;
import static com.dorratro.tgame.pay.TgamePayPluginTest.installWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlutterThirdLoginPluginTest {
    private static final String LOGIN = "flutter_thirdlogin_plugin";
    private DartHost host;

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    /**
     * Builds the argument map that both auth methods take; state s1 is the value the WeChat test
     * later puts back in its response.
     */
    private static Map<String, Object> auth(String appId) {
        Map<String, Object> args = new HashMap<>();
        args.put("appId", appId);
        args.put("scope", "snsapi_userinfo");
        args.put("state", "s1");
        return args;
    }

    /**
     * A bare PackageInfo under the QQ package name is enough for the QQ tests below to see a
     * started login activity.
     */
    private static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    @Test
    public void withoutClientsAuthSaysNotInstalled() {
        host = DartHost.start(null);
        // With no client, the reply comes back from the call itself, with isSuccess false and the
        // plugin's not-installed message; QQ gives the same message.
        Map<?, ?> wechat = (Map<?, ?>) host.call(LOGIN, "wechatAuthMethod", auth("wx1")).value;
        assertEquals(false, wechat.get("isSuccess"));
        assertEquals("未安装客户端", wechat.get("msg"));
        Map<?, ?> qq = (Map<?, ?>) host.call(LOGIN, "qqAuthMethod", auth("1011")).value;
        assertEquals("未安装客户端", qq.get("msg"));
    }

    @Test
    public void wechatAuthAnswerReachesDartThroughEntryActivity() throws Exception {
        host = DartHost.start(null);
        installWeChat();
        DartHost.Reply[] reply = new DartHost.Reply[1];
        host.call(LOGIN, "wechatAuthMethod", auth("wx1"), r -> reply[0] = r);
        // The condition is never true, so this only lets 100 ms pass, showing that the reply stays
        // pending while the client is open.
        host.waitFor(() -> false, 100);
        assertNull(reply[0]);
        // The started activity belongs to com.tencent.mm, so the auth request went to the
        // installed client.
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        resp.state = "s1";
        // Setting up the entry activity with the intent built by fromWeChat hands it the OK
        // response carrying code c0de and state s1, which must reach the pending Dart call.
        Robolectric.buildActivity(FlutterWXEntryActivity.class, fromWeChat(".wxapi.WXEntryActivity", resp)).setup();
        // The reply is awaited for up to 2000 ms rather than checked at once.
        host.waitFor(() -> reply[0] != null, 2000);
        Map<?, ?> answer = (Map<?, ?>) reply[0].value;
        assertEquals(true, answer.get("isSuccess"));
        assertEquals("c0de", answer.get("code"));
    }

    @Test
    public void qqLoginCancelReachesDart() {
        host = DartHost.start(null);
        installQq();
        DartHost.Reply[] reply = new DartHost.Reply[1];
        host.call(LOGIN, "qqAuthMethod", auth("1011"), r -> reply[0] = r);
        // QQ login is started for a result from the host's activity, unlike the plain WeChat
        // start, so it is read from that activity's shadow.
        ShadowActivity.IntentForResult login = shadowOf(host.activity()).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", login.intent.getComponent().getPackageName());

        // Returning RESULT_CANCELED with no data to the same activity drives the plugin's cancel
        // branch, which replies isSuccess false with its cancel message.
        shadowOf(host.activity()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        host.waitFor(() -> reply[0] != null, 2000);
        Map<?, ?> answer = (Map<?, ?>) reply[0].value;
        assertEquals(false, answer.get("isSuccess"));
        assertEquals("取消授权", answer.get("msg"));
    }

    @Test
    public void aSecondQqShareIsAnsweredOnce() {
        host = DartHost.start(null);
        installQq();
        Map<String, Object> share = new HashMap<>();
        share.put("appId", "1011");
        share.put("title", "t");
        share.put("url", "https://example.com/");
        // The share runs twice on one host, and each round uses a fresh one-slot array, so a reply
        // left from the first round cannot satisfy the second wait.
        for (int i = 0; i < 2; i++) {
            DartHost.Reply[] reply = new DartHost.Reply[1];
            host.call(LOGIN, "qqShareWebPageMethod", share, r -> reply[0] = r);
            ShadowActivity.IntentForResult request = shadowOf(host.activity()).getNextStartedActivityForResult();
            shadowOf(host.activity()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            host.waitFor(() -> reply[0] != null, 2000);
            assertEquals(false, ((Map<?, ?>) reply[0].value).get("isSuccess"));
        }
    }
}
