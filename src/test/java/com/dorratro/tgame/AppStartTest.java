/*
 * Drives the app's main activity through the DartHost harness under Robolectric and checks what it
 * exchanges over its method channels. The areas covered are deep links from the launch intent and
 * later intents, push clicks routed through PushActivity, answers on the biz and env channels,
 * privacy-gated ANDROID_ID reads, and crash reporting after initUmeng. Calls into native go
 * through host.call and come back as a Reply with a kind and a value. Calls the host recorded are
 * read back with callsTo by method name. Each test starts its own host, and tearDown walks that
 * host's activity controller through pause, stop and destroy in that order.
 */
package com.dorratro.tgame;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String BIZ = "com.dorratro.flutter.plugins/biz";
    private DartHost host;

    @After
    public void tearDown() {
        // Null when DartHost.start threw, so the controller is torn down only for a host that
        // actually started.
        if (host != null) {
            host.controller.pause().stop().destroy();
        }
    }

    @Test
    public void launchLinkReachesDartAfterFourSecondsAndNewIntentAtOnce() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("tgame://main?target_navigation_uri=tgame%3A%2F%2Froom%2F7"));
        host = DartHost.start(launch);
        // Nothing is forwarded at start; the launch link is held until the host clock has moved
        // 4000 ms.
        assertTrue(host.callsTo("handlerJumpUrl").isEmpty());
        host.advance(4000);
        assertEquals("tgame://room/7", host.callsTo("handlerJumpUrl").get(0).arguments);

        // This later intent carries the target as an extra rather than in a data URI. Its call is
        // expected at once, as the second recorded entry, with no clock advance.
        host.newIntent(new Intent().putExtra("target_navigation_uri", "tgame://shop"));
        assertEquals("tgame://shop", host.callsTo("handlerJumpUrl").get(1).arguments);
    }

    @Test
    public void emptyLinkIsForwardedAndMissingLinkIsNot() {
        // An empty parameter value still counts as a link and is forwarded as the empty string.
        host = DartHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tgame://main?target_navigation_uri=")));
        host.advance(4000);
        assertEquals("", host.callsTo("handlerJumpUrl").get(0).arguments);
        // A main URI with no target_navigation_uri at all adds no call, so the count stays at one.
        host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tgame://main")));
        assertEquals(1, host.callsTo("handlerJumpUrl").size());
    }

    @Test
    public void pushClickOpensMainAndSendsInternalUrl() {
        host = DartHost.start(null);
        // The push body is JSON whose extra.internalUrl is the link expected to be forwarded.
        Intent click = new Intent().putExtra("body", "{\"extra\":{\"internalUrl\":\"tgame://push/1\"}}");
        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, click).setup();
        // Waits up to 5 s until PushActivity has started another activity or the static
        // TGameApplication.sChannelHandler is set; either one shows the click has been handed on.
        assertTrue(host.waitFor(() -> shadowOf(push.get()).getNextStartedActivity() != null || TGameApplication.sChannelHandler != null, 5000));
        // The condition never holds, so this only lets 300 ms pass before the 4000 ms link delay
        // is advanced.
        host.waitFor(() -> false, 300);
        host.advance(4000);
        assertEquals("tgame://push/1", host.callsTo("handlerJumpUrl").get(0).arguments);
        // PushActivity is expected to be finishing once it has passed the click on.
        assertTrue(push.get().isFinishing());
    }

    @Test
    public void deviceFacts() {
        host = DartHost.start(null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Both IMEI calls are expected to answer the empty string rather than null.
        assertEquals("", host.call(BIZ, "get_android_imei", null).value);
        assertEquals("", host.call(BIZ, "get_android_imei2", null).value);
        assertEquals(false, host.call(BIZ, "isEmulator", null).value);
        // Only the presence of a user agent is checked, not its text.
        assertNotNull(host.call(BIZ, "get_user_agent", null).value);
        // isInstall answers 1 for the app's own package, which the package manager knows, and 0
        // for a package it does not know.
        assertEquals(1, host.call(BIZ, "isInstall", Collections.singletonMap("packageName", app.getPackageName())).value);
        assertEquals(0, host.call(BIZ, "isInstall", Collections.singletonMap("packageName", "com.not.installed")).value);
    }

    @Test
    public void privacyConsentGatesTheHookedAndroidId() {
        host = DartHost.start(null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // the memory cache outlives a test in this JVM, as it outlives the activity in the app
        PrivacyMethodManager.INSTANCE.getCache().remove("Settings.Secure.getString_android_id");
        // Before consent is given, the hooked read answers null even though ANDROID_ID is set.
        // This holds only because the cached entry was removed just above.
        assertNull(host.call(BIZ, "get_android_id", null).value);
        host.call("com.dorratro.flutter.plugins/privacy", "setPrivacyStatus", Collections.singletonMap("isPrivacyAgree", true));
        // With consent the real value is read, and it is also stored in the cache that the last
        // assertion relies on.
        assertEquals("a1b2c3", host.call(BIZ, "get_android_id", null).value);
        // consent withdrawn: the id that was read is served from the cache, the system is not asked
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        host.call("com.dorratro.flutter.plugins/privacy", "setPrivacyStatus", Collections.singletonMap("isPrivacyAgree", false));
        assertEquals("a1b2c3", host.call(BIZ, "get_android_id", null).value);
    }

    @Test
    public void systemPagesAndActions() {
        host = DartHost.start(null);
        Application app = RuntimeEnvironment.getApplication();
        // Each settings call answers success and leaves its intent in the application's
        // started-activity queue, which getNextStartedActivity pops oldest first.
        assertEquals("success", host.call(BIZ, "openNotificationSetting", null, 100).kind);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("success", host.call(BIZ, "openAuthoritySetting", null, 100).kind);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        Map<String, Object> nav = new HashMap<>();
        nav.put("url", "tgame://room/1");
        nav.put("packageName", app.getPackageName());
        assertEquals("success", host.call(BIZ, "schemaNavigate", nav, 100).kind);
        // schemaNavigate starts an activity whose data is exactly the given URL.
        assertEquals("tgame://room/1", shadowOf(app).getNextStartedActivity().getDataString());
        nav.put("url", "");
        // An empty URL answers -2 and an uninstalled target package answers -1; both come back as
        // values, not as errors.
        assertEquals(-2, host.call(BIZ, "schemaNavigate", nav).value);
        nav.put("url", "tgame://room/1");
        nav.put("packageName", "com.not.installed");
        assertEquals(-1, host.call(BIZ, "schemaNavigate", nav).value);

        assertEquals("success", host.call(BIZ, "showToast", Collections.singletonMap("message", "hello"), 100).kind);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // javaCrash answers 0 as its value; what it throws is checked in the initUmeng test below.
        assertEquals(0, host.call(BIZ, "javaCrash", null).value);
        // An unknown method name comes back with kind notImplemented.
        assertEquals("notImplemented", host.call(BIZ, "noSuchMethod", null).kind);
    }

    @Test
    public void crashAfterInitUmengIsReportedWithTheCallbackText() {
        host = DartHost.start(null);
        // The isDebug flag set here is what the crash report's debug line is expected to echo as
        // true.
        host.call(BIZ, "initUmeng", Collections.singletonMap("isDebug", true), 0);
        // Umeng's own SDK also sets a handler; the crash waits for UMCrash's, which init sets last
        assertTrue(host.waitFor(() -> String.valueOf(Thread.getDefaultUncaughtExceptionHandler()).startsWith("com.umeng.umcrash."), 5000));
        host.call(BIZ, "javaCrash", null);
        // The logged report must carry both the exception's message and the debug flag; the wait
        // allows 2 s for it to appear under the UMCrash tag.
        assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("UMCrash").stream().anyMatch(l ->
                l.msg.contains("NullPointerException: 测试java空指针闪退") && l.msg.contains("是否是Debug模式或测试环境：true")), 2000));
    }

    @Test
    public void envChannelAnswers() {
        host = DartHost.start(null);
        String env = "com.qw.flutter.plugins/env";
        // The env channel answers fixed build facts: server environment 0, console logging off,
        // ProGuard off, and fixed release date and time strings.
        assertEquals(0, host.call(env, "serverEnv", null).value);
        assertEquals(false, host.call(env, "isConsoleLog", null).value);
        assertEquals(false, host.call(env, "isProguard", null).value);
        assertEquals("2023-04-27", host.call(env, "releaseDateMethod", null).value);
        assertEquals("14:26:09", host.call(env, "releaseTimeMethod", null).value);
    }
}
