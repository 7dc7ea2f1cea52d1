/*
 * Checks the face-verify plugin after initAliSDK, which setUp calls on a fresh host before each
 * test: the meta-info JSON must name the app package, and startAliVerify with a certify id must
 * answer a map whose code is 2006.
 */
package com.example.flutter_face_plugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    private static final String CHANNEL = "flutter_face_plugin";
    private DartHost host;

    @Before
    public void setUp() {
        host = DartHost.start(null);
        host.call(CHANNEL, "initAliSDK", null);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    @Test
    public void metaInfoAndAVerificationThatIsNotPassed() throws Exception {
        // The meta info comes back as a JSON string, not a map.
        JSONObject meta = new JSONObject((String) host.call(CHANNEL, "getAliMetaInfo", null).value);
        assertEquals("com.dorratro.tgame", meta.getString("appName"));
        // startAliVerify answers a map, and its code is compared as an Integer.
        Map<?, ?> response = (Map<?, ?>) host.call(CHANNEL, "startAliVerify", Collections.singletonMap("certifyId", "c0ffee")).value;
        assertEquals(2006, response.get("code"));
    }
}
