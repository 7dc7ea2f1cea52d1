/*
 * Checks that a trackClick made through the IOP plugin is stored in the analytics database and
 * then posted to a local TelneriaServer gateway. It also checks how stored rows fare when the
 * gateway answers 503 or 400. setUp points both the IOP base URL and the analytics gateway URL at
 * the server, then runs initSDK and bindBizID so that events carry the bound id u1001. Rows are
 * counted straight from SEDbAdapter, and host.advance moves time far enough for a flush.
 */
package com.telneria.iop.sdk.common;

import com.telneria.analytics.android.sdk.data.skyengineadapter.SEDbAdapter;
import com.telneria.host.TelneriaServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private static final String IOP = "com.telneria.sdk/iop_sdk_flutter";

    private TelneriaServer server;
    private DartHost host;

    @Before
    public void setUp() throws Exception {
        server = TelneriaServer.start(0);
        System.setProperty("telneria.iop.baseUrl", server.url());
        System.setProperty("telneria.analytics.gatewayUrl", server.url());
        host = DartHost.start(null);
        Map<String, String> configs = new HashMap<>();
        configs.put("appKey", "iop-demo-key");
        configs.put("appSecret", "iop-demo-secret");
        configs.put("appName", "tgame");
        host.call(IOP, "initSDK", Collections.singletonList(configs));
        // The id value comes first and its type second; the value reappears in the posted event as
        // $id_val.
        host.call(IOP, "bindBizID", Arrays.asList("u1001", "uid"));
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("telneria.iop.baseUrl");
        System.clearProperty("telneria.analytics.gatewayUrl");
    }

    private void trackClick() {
        // The frame id goes in as an event property and must reach the gateway unchanged; the
        // reply is ignored and the stored row is awaited instead.
        host.call(IOP, "trackClick", Arrays.asList("home_banner", Collections.singletonMap("$frame_id", "1")), r -> { });
        assertTrue(host.waitFor(() -> storedEvents() > 0, 5000));
    }

    private int storedEvents() {
        SEDbAdapter db = SEDbAdapter.getInstance();
        // A null adapter counts as zero rows, so the polling condition never throws; otherwise the
        // ids of up to 100 rows in the events table are counted.
        return db == null ? 0 : db.generateDataString("events", 100).ids.size();
    }

    @Test
    public void trackClickIsStoredThenFlushedToTheGateway() throws Exception {
        trackClick();
        // The test expects a post to the gateway once 15000 ms have been advanced; the post itself
        // is then awaited in real time.
        host.advance(15000);
        assertTrue(host.waitFor(() -> !server.gatewayEvents.isEmpty(), 5000));

        JSONObject event = server.gatewayEvents.get(0);
        assertEquals("$resource_item_click", event.getString("event"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("home_banner", properties.getString("$site_id"));
        assertEquals("1", properties.getString("$frame_id"));
        assertEquals("u1001", properties.getString("$id_val"));
        assertEquals("iop_resource", properties.getString("$function"));
        assertNotNull(event.getString("distinct_id"));
        // After an accepted post, the stored rows must be deleted.
        assertTrue(host.waitFor(() -> storedEvents() == 0, 5000));
    }

    @Test
    public void serverErrorKeepsTheRowsAndBadRequestDeletesThem() {
        server.gatewayStatus = 503;
        trackClick();
        host.advance(15000);
        // The failure message shows the answers seen so far and the current row count.
        assertTrue(server.gatewayAnswers + " " + storedEvents(), host.waitFor(() -> server.gatewayAnswers.contains(503), 5000));
        // The extra 300 ms gives any deletion that follows the 503 time to happen, so a count of 1
        // shows the row was kept, not merely not yet removed.
        host.waitFor(() -> false, 300);
        assertEquals(1, storedEvents());

        // Switching to 400 and advancing again sends the kept row once more; after the 400 the row
        // is deleted, and gatewayEvents stays empty because no batch was accepted.
        server.gatewayStatus = 400;
        host.advance(15000);
        assertTrue(host.waitFor(() -> server.gatewayAnswers.contains(400), 5000));
        assertTrue(host.waitFor(() -> storedEvents() == 0, 5000));
        assertTrue(server.gatewayEvents.isEmpty());
    }

    @Test
    public void serverErrorWithoutABodyKeepsTheRows() {
        server.gatewayStatus = 503;
        // The 503 now arrives without a body, and the row must still be kept.
        server.gatewayEmptyBody = true;
        trackClick();
        host.advance(15000);
        assertTrue(host.waitFor(() -> server.gatewayAnswers.contains(503), 5000));
        host.waitFor(() -> false, 300);
        assertEquals(1, storedEvents());
    }
}
