/*
 * Checks the IM plugin against a local ImServer: init with the server's address and a login token,
 * login callbacks to Dart, sending with and without a server reply, a reply timeout, and refusal
 * before init. setUp starts the server and host; tearDown calls onDestroy on the plugin before
 * destroying the host and closing the server. Result codes come back as strings such as "0",
 * "10001" and "10002".
 */
package com.dorratro.imlib;

import com.dorratro.imlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlutterImPluginTest {
    private static final String IM = "com.dorratro.imlib/flutter_im_plugin";
    private DartHost host;
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start(0);
        host = DartHost.start(null);
    }

    @After
    public void tearDown() throws Exception {
        host.call(IM, "onDestroy", null);
        host.controller.pause().stop().destroy();
        server.close();
    }

    /**
     * Builds init arguments pointing at the server and returns init's code; "0" means init was
     * accepted, while the login result arrives later as onLoginSuccess or onLoginFail.
     */
    private Object init(String token) {
        Map<String, Object> imConfig = new HashMap<>();
        imConfig.put("ip", "127.0.0.1");
        imConfig.put("port", server.port());
        Map<String, Object> args = new HashMap<>();
        args.put("imConfig", imConfig);
        args.put("loginParams", Collections.singletonMap("token", token));
        return ((Map<?, ?>) host.call(IM, "init", args).value).get("code");
    }

    /**
     * Sends on command 3001 with content wrapped in msgParams; isNeedServerResp picks whether the
     * send waits for a server reply.
     */
    private Map<String, Object> sendArgs(Map<String, Object> content, long timeoutMs, boolean isNeedServerResp) {
        Map<String, Object> args = new HashMap<>();
        args.put("cmdId", 3001);
        args.put("msgParams", new HashMap<>(Collections.singletonMap("content", content)));
        args.put("sendTimeoutMs", timeoutMs);
        args.put("isNeedServerResp", isNeedServerResp);
        return args;
    }

    private Map<?, ?> send(Map<String, Object> content, long timeoutMs) {
        return (Map<?, ?>) host.call(IM, "sendMessage", sendArgs(content, timeoutMs, true)).value;
    }

    @Test
    public void loginSendWithReplyAndReceivePush() {
        assertEquals("0", init("t1"));
        assertTrue(host.waitFor(() -> !host.callsTo("onLoginSuccess").isEmpty(), 5000));
        // getConnectStatus reports 4 once login has succeeded.
        assertEquals(4, ((Map<?, ?>) host.call(IM, "getConnectStatus", null).value).get("status"));

        Map<String, Object> content = new HashMap<>();
        content.put("msgId", "m1");
        // With broadcast set, the message also comes back as an onReceivedMessage push.
        content.put("broadcast", true);
        Map<?, ?> reply = send(content, 5000);
        assertEquals("0", reply.get("code"));
        assertEquals("m1", reply.get("msgId"));
        // The reply echoes the msgId and gives answering command id 3001.
        assertEquals(3001, reply.get("respCmdId"));
        assertTrue(host.waitFor(() -> !host.callsTo("onReceivedMessage").isEmpty(), 5000));
        Map<?, ?> push = (Map<?, ?>) host.callsTo("onReceivedMessage").get(0).arguments;
        assertEquals(3001, push.get("cmdId"));
        assertTrue(((String) push.get("messageJson")).contains("\"msgId\":\"m1\""));
    }

    @Test
    public void loginWithoutTokenFails() {
        assertEquals("0", init(""));
        assertTrue(host.waitFor(() -> !host.callsTo("onLoginFail").isEmpty(), 5000));
        // The failure carries login response id 2103, and no success is reported.
        assertEquals(2103, ((Map<?, ?>) host.callsTo("onLoginFail").get(0).arguments).get("loginRespId"));
        assertTrue(host.callsTo("onLoginSuccess").isEmpty());
    }

    @Test
    public void unansweredSendTimesOut() {
        init("t1");
        assertTrue(host.waitFor(() -> !host.callsTo("onLoginSuccess").isEmpty(), 5000));
        DartHost.Reply[] reply = new DartHost.Reply[1];
        // With noReply in the content the server does not answer, so the reply is captured by a
        // callback instead of being read at once.
        host.call(IM, "sendMessage", sendArgs(new HashMap<>(Collections.singletonMap("noReply", true)), 2000, true), r -> reply[0] = r);
        // Advancing host time by the 2000 ms send timeout gives code 10002.
        host.advance(2000);
        assertEquals("10002", ((Map<?, ?>) reply[0].value).get("code"));
    }

    @Test
    public void sendWithoutReplySucceedsOnceSent() {
        init("t1");
        assertTrue(host.waitFor(() -> !host.callsTo("onLoginSuccess").isEmpty(), 5000));
        Map<String, Object> args = sendArgs(new HashMap<>(Collections.singletonMap("noReply", true)), 2000, false);
        // Without a required server reply, the send answers 0 even though the server never
        // answers.
        assertEquals("0", ((Map<?, ?>) host.call(IM, "sendMessage", args).value).get("code"));
    }

    @Test
    public void sendBeforeInitIsRefused() {
        Map<?, ?> reply = send(new HashMap<>(Collections.singletonMap("msgId", "m0")), 5000);
        // Before init the send is refused with 10001, still echoing the msgId.
        assertEquals("10001", reply.get("code"));
        assertEquals("m0", reply.get("msgId"));
    }
}
