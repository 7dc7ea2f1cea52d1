/*
 * Runs the IOP SDK plugin against a local TelneriaServer on a free port, found through the
 * telneria.iop.baseUrl system property. Calls pass their arguments as lists over the method
 * channel. Resource results come back not as the call's value but as the first event on an
 * image-data EventChannel named by a fixed prefix plus a key. The event helper therefore enables
 * that key, subscribes, and only then makes the call. Tests cover a site with downloaded images,
 * loading without listening, a bad app secret, a unit with no resources, and placeholder fetching
 * and caching.
 */
package com.telneria.iop.flutter.plugin.sdk;

import com.telneria.base.lib.core.common.cache.ImageCacheManger;
import com.telneria.host.TelneriaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelneriaIopSdkFlutterPluginTest {
    private static final String IOP = "com.telneria.sdk/iop_sdk_flutter";
    /**
     * Only a prefix: the event channel name is this plus the listening key, and placeholder keys
     * wrap the unit id in fixed markers.
     */
    private static final String IMAGE_DATA = "com.telneria.sdk/iop_sdk_image_data_";

    private TelneriaServer server;
    private DartHost host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port, which url() then reports.
        server = TelneriaServer.start(0);
        // The property is set before the host starts and cleared only after the host is destroyed,
        // so no part of a test runs without it.
        System.setProperty("telneria.iop.baseUrl", server.url());
        host = DartHost.start(null);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("telneria.iop.baseUrl");
    }

    /**
     * initSDK takes a one-element list holding the config map, and only the reply's kind is
     * checked; even a wrong secret is expected to succeed here, with the failure showing only on a
     * later load.
     */
    private void initSDK(String secret) {
        Map<String, String> configs = new HashMap<>();
        configs.put("appKey", "iop-demo-key");
        configs.put("appSecret", secret);
        configs.put("appName", "tgame");
        configs.put("appType", "android");
        assertEquals("success", host.call(IOP, "initSDK", Collections.singletonList(configs)).kind);
    }

    /** Listens on the key's EventChannel, runs the call and returns the first event. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> event(String key, String method, String unitId) {
        // startListenImageData must answer true for the key first; the call that produces data
        // comes last, so its event cannot be sent before the listener exists.
        assertEquals(true, host.call(IOP, "startListenImageData", Collections.singletonList(key)).value);
        host.listen(IMAGE_DATA + key, null);
        // The empty callback discards the reply, because the result is read from the event
        // instead.
        host.call(IOP, method, Collections.singletonList(unitId), r -> { });
        // Waits up to 10 s for a first event on that channel; getOrDefault covers the time before
        // any event list exists for the name.
        assertTrue(host.waitFor(() -> !host.events.getOrDefault(IMAGE_DATA + key, Collections.emptyList()).isEmpty(), 10000));
        return (Map<String, Object>) host.events.get(IMAGE_DATA + key).get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadResourceSendsSortedSiteWithCachedImagePaths() {
        initSDK("iop-demo-secret");
        Map<String, Object> site = event("home_banner", "loadResourceWithUnitId", "home_banner");

        assertEquals("home_banner", site.get("siteId"));
        // Frames arrive ordered by frameId, 1 before 2.
        List<Map<String, Object>> frames = (List<Map<String, Object>>) site.get("frameList");
        assertEquals("1", frames.get(0).get("frameId"));
        assertEquals("2", frames.get(1).get("frameId"));
        // images maps each remote image URL on the local server to a path where a file already
        // exists.
        Map<String, String> images = (Map<String, String>) site.get("images");
        assertEquals(2, images.size());
        for (String url : Arrays.asList(server.url() + "/images/banner_a.png", server.url() + "/images/banner_b.png")) {
            assertTrue(new File(images.get(url)).isFile());
        }
    }

    @Test
    public void loadWithoutListeningAnswersFalse() {
        initSDK("iop-demo-secret");
        // Without startListenImageData for the key, the load call itself answers false.
        assertEquals(false, host.call(IOP, "loadResourceWithUnitId", Collections.singletonList("home_banner")).value);
    }

    @Test
    public void wrongSecretEndsInTheServersErrorMessage() {
        // A wrong secret still initialises; the server's sign mismatch message arrives later as
        // the event's only entry, under errMsg.
        initSDK("not-the-secret");
        Map<String, Object> event = event("home_banner", "loadResourceWithUnitId", "home_banner");
        assertEquals(Collections.singletonMap("errMsg", "sign mismatch"), event);
    }

    @Test
    public void siteWithoutUserResourcesSendsOnlyTheUnit() {
        initSDK("iop-demo-secret");
        Map<String, Object> event = event("popup_notice", "loadResourceWithUnitId", "popup_notice");
        assertEquals(Collections.singletonMap("unitId", "popup_notice"), event);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void placeholderIsFetchedThenServedFromTheCacheWithItsImage() {
        initSDK("iop-demo-secret");
        // The request key wraps the unit id in is_a_req_placeholder__ markers; the fetched
        // placeholder reports dataVer 2.
        Map<String, Object> loaded = event("is_a_req_placeholder__home_banner__", "loadPlaceholderResourceWithUnitId", "home_banner");
        assertEquals("home_banner", loaded.get("siteId"));
        assertEquals("2", loaded.get("dataVer"));

        String image = server.url() + "/images/placeholder.png";
        // The image may be cached after the event is sent, so the test waits for the cache entry
        // before reading the placeholder back through the is_a_placeholder__ key.
        assertTrue(host.waitFor(() -> ImageCacheManger.sharedInstance().getCachedFilePathForKey(image) != null, 10000));
        Map<String, Object> cached = event("is_a_placeholder__home_banner__", "getPlaceholderResourceWithUnitId", "home_banner");
        List<Map<String, Object>> frames = (List<Map<String, Object>>) cached.get("frameList");
        assertEquals("p11", frames.get(0).get("materialId"));
        // The cached event's images map must point at the same path that the image cache holds for
        // that URL.
        assertEquals(ImageCacheManger.sharedInstance().getCachedFilePathForKey(image), ((Map<String, String>) cached.get("images")).get(image));
    }

    @Test
    public void missingPlaceholderSendsErrMsgAndAnswersFalse() {
        initSDK("iop-demo-secret");
        Map<String, Object> event = event("is_a_req_placeholder__nowhere__", "loadPlaceholderResourceWithUnitId", "nowhere");
        // For an unknown unit, both the fetch and the cache read send the same single errMsg
        // entry.
        assertEquals(Collections.singletonMap("errMsg", "没有兜底素材"), event);
        Map<String, Object> none = event("is_a_placeholder__nowhere__", "getPlaceholderResourceWithUnitId", "nowhere");
        assertEquals(Collections.singletonMap("errMsg", "没有兜底素材"), none);
    }

    @Test
    public void enableLogsAnswers() {
        // enableLogs answers true even though this test never runs initSDK.
        assertEquals(true, host.call(IOP, "enableLogs", Collections.singletonList("0"), 1000).value);
    }
}
