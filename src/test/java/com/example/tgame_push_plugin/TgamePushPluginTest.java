/*
 * Tests the push plugin against a local PushApiServer, which records each token request and keeps
 * tokens per project and user. Each test points the develop URL system property at a freshly
 * started server, so the requests made by initSDK and switchUser land there. Launch intents and
 * later intents carrying a payload extra are checked against the calls recorded for notification
 * and click reporting.
 */
package com.example.tgame_push_plugin;

import android.content.Intent;

import com.example.tgame_push_plugin.host.PushApiServer;
import com.tt.sdk.push.core.impl.GTPushClient;
import com.tt.sdk.push.core.impl.PushSDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The push SDK is a process-wide singleton: the first initSDK creates it and later ones reuse it,
 * so the tests run in name order and each starts from the user the one before left.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TgamePushPluginTest {
    private static final String PUSH = "tgame_push_plugin";
    private PushApiServer server;
    private DartHost host;

    @Before
    public void setUp() throws Exception {
        // The server takes the develop key and a callback that is left empty here. A new server
        // per test means requests starts empty.
        server = new PushApiServer(PushApiServer.DEVELOP_KEY, s -> { }).start();
        // Set after start so url() returns the server's address, and before any initSDK call in
        // the test.
        System.setProperty("tgame.push.develop.url", server.url());
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void initSdk() {
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", "p1");
        args.put("deviceId", "dev-1");
        args.put("userId", "1001");
        args.put("appVersion", "1.2.3");
        args.put("appKeyDev", "kdev");
        args.put("environment", 3);
        // initSDK answers the plain string success as its value.
        assertEquals("success", host.call(PUSH, "initSDK", args).value);
    }

    private boolean waitForRequests(int n) {
        // Polls for up to 5 s; false on timeout makes the caller's assertTrue fail.
        return host.waitFor(() -> server.requests.size() >= n, 5000);
    }

    @Test
    public void a_initSdkThenClientIdUploadsTheTokenForTheUser() throws Exception {
        host = DartHost.start(null);
        initSdk();
        assertTrue(waitForRequests(1));
        PushApiServer.Request update = server.requests.get(0);
        // The client id the SDK holds is read from the singleton's listener, for comparison with
        // the uploaded token.
        String clientId = ((PushSDKImpl) GTPushClient.Holder.INSTANCE.listener).deviceToken;
        assertEquals("UpdateToken", update.api);
        assertEquals("p1", update.projectId);
        assertEquals(1001L, update.userId);
        assertEquals("dev-1", update.deviceId);
        assertEquals("kdev", update.appKey);
        assertEquals(clientId, update.token.getString("device_token"));
        assertEquals("1.2.3", update.token.getString("client_version"));
        // The server keys stored tokens as project/user, which is p1/1001 here.
        assertTrue(server.tokens.get("p1/1001").contains(clientId));
    }

    @Test
    public void b_switchUserRemovesTheOldUsersTokenAndUploadsTheNewOne() {
        host = DartHost.start(null);
        initSdk();
        assertTrue(waitForRequests(1));
        // Request 1 is this test's own UpdateToken for user 1001, since the server is new.
        String token = server.requests.get(0).token.optString("device_token");

        assertEquals("success", host.call(PUSH, "switchUser", "2002").value);
        // Switching from 1001 to 2002 adds requests 2 and 3: a RemoveToken for 1001 and an
        // UpdateToken for 2002, both with the same device token.
        assertTrue(waitForRequests(3));
        assertEquals(token, find("RemoveToken", 1001L).token.optString("device_token"));
        assertEquals(token, find("UpdateToken", 2002L).token.optString("device_token"));
        assertFalse(server.tokens.get("p1/1001").contains(token));
        assertTrue(server.tokens.get("p1/2002").contains(token));

        // "abc" is user 0, the default user: no token is uploaded for it, nor removed when leaving it
        host.call(PUSH, "switchUser", "abc");
        host.call(PUSH, "switchUser", "3003");
        // Trace: 2002 to abc adds a RemoveToken for 2002, and abc to 3003 adds an UpdateToken for
        // 3003. User 0 causes neither a remove nor an update, so the total is 5.
        assertTrue(waitForRequests(5));
        // Waits a further 300 ms, so a late sixth request would be caught by the exact count
        // below.
        host.waitFor(() -> false, 300);
        assertEquals(5, server.requests.size());
        assertNotNull(find("RemoveToken", 2002L));
        assertNotNull(find("UpdateToken", 3003L));
    }

    /**
     * Returns the first recorded request matching both api and user id, or null if none matches.
     */
    private PushApiServer.Request find(String api, long userId) {
        for (PushApiServer.Request r : server.requests) {
            if (r.api.equals(api) && r.userId == userId) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void c_payloadAndClickInfoReachDartAtLaunchAndOnNewIntent() {
        // payload is the route handed on at launch; tid is expected in the click report as
        // $push_task_id.
        String payload = "{\"payload\":\"room/7\",\"tid\":\"t1\",\"rid\":\"r1\",\"cmt\":2,\"cdata\":\"d\"}";
        host = DartHost.start(new Intent(Intent.ACTION_MAIN).putExtra("payload", payload));
        initSdk();
        assertEquals("room/7", host.callsTo("onNotificationWhenLaunch").get(0).arguments);
        Map<?, ?> click = (Map<?, ?>) host.callsTo("extractReportPushClickInfoWhenLaunch").get(0).arguments;
        assertEquals("$push_click", click.get("eventName"));
        assertTrue(click.get("params").toString().contains("\"$push_task_id\":\"t1\""));

        // A later intent with valid JSON but no payload field still reports: the route is the
        // empty string and one click report is made.
        host.newIntent(new Intent().putExtra("payload", "{\"tid\":\"t2\"}"));
        assertEquals("", host.callsTo("onNotificationWhenBackground").get(0).arguments);
        assertEquals(1, host.callsTo("extractReportPushClickInfoWhenBackground").size());

        // Invalid JSON, an empty payload and a missing extra each add no call, so both counts stay
        // at one.
        host.newIntent(new Intent().putExtra("payload", "not json"));
        host.newIntent(new Intent().putExtra("payload", ""));
        host.newIntent(new Intent());
        assertEquals(1, host.callsTo("onNotificationWhenBackground").size());
        assertEquals(1, host.callsTo("extractReportPushClickInfoWhenBackground").size());
    }
}
