/*
 * Exercises the customer-service plugin through a DartHost: init, user info, opening the service
 * page, following its upload-log link back to Dart, then logout and clearing the cache, plus the
 * false answer when no activity is attached. Each test gets a fresh host that tearDown destroys.
 */
package com.dorratro.flutter_customer_plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private static final String CHANNEL = "flutter_customer_plugin";
    private DartHost host;

    @Before
    public void setUp() {
        host = DartHost.start(null);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    /**
     * Page arguments whose source uri is the plugin's upload-log id, which gives the page the link
     * the first test clicks.
     */
    private Map<String, Object> servicePage() {
        Map<String, Object> args = new HashMap<>();
        args.put("title", "客服");
        args.put("sourceUri", QiyuSdkManager.UPLOAD_LOG_ID);
        args.put("sourceTitle", "upload log");
        return args;
    }

    @Test
    public void servicePageOpensAfterInitAndItsUploadLogLinkReachesDart() {
        assertEquals(true, host.call(CHANNEL, "init", null).value);
        Map<String, Object> user = new HashMap<>();
        user.put("userId", "42");
        user.put("userName", "tt");
        assertEquals(true, host.call(CHANNEL, "setUserInfo", user).value);
        assertEquals(true, host.call(CHANNEL, "openServicePage", servicePage()).value);

        // The page opens as a started activity; building it from that intent gives views the test
        // can click.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(classOf(started), started).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The link is taken as the second child of the content's first child, so a layout change
        // must update these indexes.
        View link = ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        link.performClick();
        // One host tick is run before the onUploadLog calls are counted.
        host.tick();
        assertEquals(1, host.callsTo("onUploadLog").size());

        assertEquals(true, host.call(CHANNEL, "logout", null).value);
        assertEquals(true, host.call(CHANNEL, "clearCache", null).value);
    }

    @Test
    public void openServicePageWithNoActivityAnswersFalse() {
        host.call(CHANNEL, "init", null);
        // With the plugins detached from the activity, openServicePage answers false and starts no
        // activity.
        host.engine().getPlugins().detachFromActivity();
        assertEquals(false, host.call(CHANNEL, "openServicePage", servicePage()).value);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Resolves the started intent's component class; a missing class fails the test as an
     * AssertionError.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
