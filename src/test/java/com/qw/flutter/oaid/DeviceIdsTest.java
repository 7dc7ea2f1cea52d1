/*
 * Drives the OAID and device-id plugins through a DartHost. The first test checks three things:
 * without a shadow, getOaid reports no support; the Android id is withheld until consent arrives
 * over the privacy channel; and after consent it comes back raw or hashed. The other two tests
 * install a shadow SDK that never calls back, so getOaid can only end in a timeout reply. Each
 * test starts its own host, and forgetCachedAndroidId runs both before and after every test so a
 * cached id cannot carry over.
 */
package com.qw.flutter.oaid;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    /**
     * Channel names the plugins answer on: OAID serves getOaid and a plain getDeviceId, while
     * DEVICE_ID serves a getDeviceId that takes an isAndroidIdMd5 flag.
     */
    private static final String OAID = "com.qw.flutter.plugins/oaid";
    private static final String DEVICE_ID = "flutter_deviceid_plugin";
    private DartHost host;

    /** An SDK that answers asynchronously (1008614) and then never calls back. */
    @Implements(MdidSdkHelper.class)
    public static class ShadowSilentMdidSdkHelper {
        @Implementation
        public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            return 1008614;
        }
    }

    /** The privacy cache is process-wide: no id read by another test may answer here, or later. */
    @Before
    @After
    public void forgetCachedAndroidId() {
        // The cache key is the getString_ prefix followed by the ANDROID_ID setting name.
        PrivacyMethodManager.INSTANCE.getCache().remove("Settings.Secure.getString_" + Settings.Secure.ANDROID_ID);
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying in this order ends the activity lifecycle of this
        // test's host before the next test starts another.
        host.controller.pause().stop().destroy();
    }

    @Test
    public void oaidIsUnsupportedAndDeviceIdsFollowPrivacyConsent() {
        host = DartHost.start(null);
        // The id is written before any getDeviceId call, so every consented read below must give
        // a1b2c3.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With no shadow configured, the reply is a map whose oaid is null and whose errorMsg is
        // NO_SUPPORT_OAID.
        Map<?, ?> oaid = (Map<?, ?>) host.call(OAID, "getOaid", null).value;
        assertNull(oaid.get("oaid"));
        assertEquals("NO_SUPPORT_OAID", oaid.get("errorMsg"));

        // Before consent both channels answer null even though the setting already holds an id.
        assertNull(host.call(OAID, "getDeviceId", null).value);
        assertNull(host.call(DEVICE_ID, "getDeviceId", Collections.singletonMap("isAndroidIdMd5", false)).value);
        // Consent goes over a third channel and its reply is not checked; from here on, both
        // getDeviceId calls return the stored id.
        host.call("com.dorratro.flutter.plugins/privacy", "setPrivacyStatus", Collections.singletonMap("isPrivacyAgree", true));
        assertEquals("a1b2c3", host.call(OAID, "getDeviceId", null).value);
        assertEquals("a1b2c3", host.call(DEVICE_ID, "getDeviceId", Collections.singletonMap("isAndroidIdMd5", false)).value);
        // With isAndroidIdMd5 true, the same id comes back as a 32-character lowercase hex digest
        // instead of the raw value.
        assertEquals("3c086f596b4aee58e1d71b3626fefc87",
                host.call(DEVICE_ID, "getDeviceId", Collections.singletonMap("isAndroidIdMd5", true)).value);
    }

    @Test
    @Config(shadows = ShadowSilentMdidSdkHelper.class)
    public void getOaidTimesOutAfterFiveSeconds() {
        host = DartHost.start(null);
        DartHost.Reply[] reply = new DartHost.Reply[1];
        // This call form takes a callback, so the reply is captured in the array and the test can
        // see that nothing has arrived yet.
        host.call(OAID, "getOaid", null, r -> reply[0] = r);
        // No reply after 4900 ms but one after 5100 ms in total places the timeout inside that
        // window.
        host.advance(4900);
        assertNull(reply[0]);
        host.advance(200);
        Map<?, ?> oaid = (Map<?, ?>) reply[0].value;
        assertNull(oaid.get("oaid"));
        assertEquals("OAID_TIMEOUT", oaid.get("errorMsg"));
    }

    @Test
    @Config(shadows = ShadowSilentMdidSdkHelper.class)
    public void overlappingGetOaidCallsAreBothAnswered() {
        host = DartHost.start(null);
        DartHost.Reply[] reply = new DartHost.Reply[2];
        // Both requests go out before any time passes, so they overlap; a single 5100 ms advance
        // must answer each callback with OAID_TIMEOUT, not only the later one.
        host.call(OAID, "getOaid", null, r -> reply[0] = r);
        host.call(OAID, "getOaid", null, r -> reply[1] = r);
        host.advance(5100);
        assertEquals("OAID_TIMEOUT", ((Map<?, ?>) reply[0].value).get("errorMsg"));
        assertEquals("OAID_TIMEOUT", ((Map<?, ?>) reply[1].value).get("errorMsg"));
    }
}
