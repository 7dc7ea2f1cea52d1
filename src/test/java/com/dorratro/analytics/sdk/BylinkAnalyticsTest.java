/*
 * Drives the analytics plugin through a DartHost against a local AnalyticsGateway and checks what
 * the gateway receives. setUp starts the gateway with the same secret the plugin is configured
 * with, starts the host, points the plugin at the gateway's URL and sets a device id. Each test
 * then tracks events over the plugin channel, asks for a flush and polls the gateway's recorded
 * batches and events. tearDown removes any redirect handler and stops the SDK, clearing its data,
 * before it stops the gateway and destroys the host.
 */
package com.dorratro.analytics.sdk;

import com.dorratro.analytics.gateway.AnalyticsGateway;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BylinkAnalyticsTest {
    /**
     * Channel name of the plugin; every host.call in this class goes to it.
     */
    private static final String BYLINK = "bylinkflutterplugin";
    private AnalyticsGateway gateway;
    private DartHost host;

    @Before
    public void setUp() throws Exception {
        // The gateway gets the same secret as the config below, which is what lets each batch's
        // signature check hold.
        gateway = AnalyticsGateway.start("test-secret", 0);
        host = DartHost.start(null);
        Map<String, Object> config = new HashMap<>();
        config.put("secretKey", "test-secret");
        config.put("accessKey", "ak-1");
        config.put("serverURL", gateway.url());
        config.put("serverPath", "/v1/events");
        config.put("appName", "tgame");
        config.put("apiName", "bylink_events");
        // Starting must answer true before anything is tracked; serverURL aims every upload at the
        // gateway started above.
        assertEquals(true, host.call(BYLINK, "startWithConfigOptions", config).value);
        // This device id is what later shows up as distinct_id on tracked events.
        host.call(BYLINK, "deviceId", Collections.singletonMap("deviceId", "dev-1"));
    }

    @After
    public void tearDown() {
        // A handler registered by one test is removed here, before the SDK is stopped and its
        // stored data cleared.
        DorratroAnalyticsAPI.INSTANCE.unregisterRedirectHandler();
        DorratroAnalyticsAPI.INSTANCE.stopSdkAndClearAllData();
        gateway.stop();
        host.controller.pause().stop().destroy();
    }

    /**
     * Builds the argument map the track methods take; properties may be null, as several tests
     * pass.
     */
    private static Map<String, Object> track(String elementId, Map<String, Object> properties) {
        Map<String, Object> args = new HashMap<>();
        args.put("elementId", elementId);
        args.put("properties", properties);
        return args;
    }

    @Test
    public void trackedEventsReachTheGatewaySignedAndCompressed() throws Exception {
        host.call(BYLINK, "trackClick", track("home_banner", Collections.singletonMap("slot", 2)), 100);
        Map<String, Object> custom = track("coin_shop", null);
        custom.put("event", "buy_coin");
        host.call(BYLINK, "trackCustom", custom, 100);
        host.call(BYLINK, "flush", null);

        // Waits up to 10000 ms for both events, however many batches the plugin split them into.
        assertTrue(host.waitFor(() -> gateway.events().size() == 2, 10000));
        for (AnalyticsGateway.Batch batch : gateway.batches) {
            assertTrue(batch.signatureValid);
            assertEquals("1", batch.params.get("compress")); // GZIP, as the plugin selects
            assertEquals("ak-1", batch.params.get("access_key"));
        }
        List<JSONObject> events = gateway.events();
        // Event order across batches is not fixed, so the click is picked by its $AppClick name
        // and the other event is taken as the purchase.
        JSONObject click = events.get(0).optString("event").equals("$AppClick") ? events.get(0) : events.get(1);
        JSONObject buy = click == events.get(0) ? events.get(1) : events.get(0);
        assertEquals("home_banner", click.getJSONObject("properties").getString("$element_id"));
        assertEquals(2, click.getJSONObject("properties").getInt("slot"));
        assertEquals("buy_coin", buy.getString("event"));
        // distinct_id carries the device id set in setUp.
        assertEquals("dev-1", buy.getString("distinct_id"));
    }

    @Test
    public void eventWithInvalidPropertyOrElementNameIsDropped() throws Exception {
        // The handler fills this list while waitFor polls it, so a copy-on-write list is used.
        List<QAErrorCode> errors = new CopyOnWriteArrayList<>();
        DorratroAnalyticsAPI.INSTANCE.registerRedirectHandler(new QAHandler() {
            @Override
            public void log(QALogLevel level, String tag, String message) {
            }

            @Override
            public void error(QAError error) {
                errors.add(error.getCode());
            }
        });
        // Each of these two calls is rejected with its own code; the order of the two errors is
        // not checked, only that both codes arrive.
        host.call(BYLINK, "trackClick", track("bad-id", null), 100);
        host.call(BYLINK, "trackClick", track("good_id", Collections.singletonMap("bad name", 1)), 100);
        assertTrue(host.waitFor(() -> errors.size() == 2, 5000));
        assertTrue(errors.containsAll(Arrays.asList(QAErrorCode.EventNameInvalid, QAErrorCode.PropertyNameInvalid)));

        host.call(BYLINK, "trackClick", track("good_id", null), 100);
        host.call(BYLINK, "flush", null);
        assertTrue(host.waitFor(() -> !gateway.events().isEmpty(), 10000));
        // A predicate that never holds makes waitFor just wait the full 2500 ms before the count
        // is taken.
        host.waitFor(() -> false, 2500); // one more flush period: nothing else arrives
        assertEquals(1, gateway.events().size());
        assertEquals("good_id", gateway.events().get(0).getJSONObject("properties").getString("$element_id"));
    }

    @Test
    public void noSecondUploadWhileOneIsInFlight() throws Exception {
        // The gateway holds each answer for 4000 ms, so the first upload stays in flight through
        // the next steps.
        gateway.responseDelayMs = 4000;
        host.call(BYLINK, "trackClick", track("first_click", null), 100);
        host.call(BYLINK, "flush", null);
        assertTrue(host.waitFor(() -> gateway.batches.size() == 1, 5000));

        host.call(BYLINK, "trackClick", track("second_click", null), 100);
        host.call(BYLINK, "flush", null);
        host.waitFor(() -> false, 2500); // flush and a ticker period while the first post is held
        // Still one batch: the second click was not sent while the first post was unanswered.
        assertEquals(1, gateway.batches.size());

        // Once the held answer returns, the second batch carries only the second click, so the
        // first event is not sent twice.
        assertTrue(host.waitFor(() -> gateway.batches.size() == 2, 8000));
        List<JSONObject> second = gateway.batches.get(1).events();
        assertEquals(1, second.size());
        assertEquals("second_click", second.get(0).getJSONObject("properties").getString("$element_id"));
    }

    @Test
    public void trackCallsAndAFailingCallAreAnswered() {
        DartHost.Reply page = host.call(BYLINK, "trackPage", track("home_page", null), 2000);
        // trackPage answers with a success reply, while bindAlias below answers with an error
        // reply rather than leaving the call unanswered.
        assertEquals("success", page.kind);
        DartHost.Reply alias = host.call(BYLINK, "bindAlias", Collections.singletonMap("aliasId", "abc"), 2000);
        assertEquals("error", alias.kind);
    }

    @Test
    public void eventsTrackedAfterDeleteAllDuringAnUploadAreSent() throws Exception {
        // A 1500 ms hold keeps the first upload open while deleteAll runs.
        gateway.responseDelayMs = 1500;
        host.call(BYLINK, "trackClick", track("first_click", null), 100);
        host.call(BYLINK, "flush", null);
        assertTrue(host.waitFor(() -> gateway.batches.size() == 1, 5000));
        // Clearing all data while an upload is open must not block events tracked after the held
        // answer returns.
        DorratroAnalyticsAPI.INSTANCE.deleteAll();
        host.waitFor(() -> false, 2500); // the held answer arrives
        gateway.responseDelayMs = 0;
        host.call(BYLINK, "trackClick", track("after_delete", null), 100);
        host.call(BYLINK, "flush", null);
        assertTrue(host.waitFor(() -> gateway.batches.size() == 2, 8000));
        // The second batch starts with the event tracked after deleteAll.
        assertEquals("after_delete", gateway.batches.get(1).events().get(0)
                .getJSONObject("properties").getString("$element_id"));
    }
}
