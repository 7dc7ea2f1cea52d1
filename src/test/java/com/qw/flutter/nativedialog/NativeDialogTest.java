/*
 * Drives the native dialog plugin's loading dialogs through the host and inspects them with
 * Robolectric's ShadowDialog. Tagged HTTP loading dialogs show their message, close on back press
 * with the tag reported through backButtonCloseDialogEvent, and close by tag through
 * hideHttpLoading. The common loading dialog with canCancel false ignores back and closes only
 * through hideLoading. Each test gets its own host.
 */
package com.qw.flutter.nativedialog;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest {
    private static final String CHANNEL = "flutter_nativedialog_plugin";
    private DartHost host;

    @Before
    public void setUp() {
        host = DartHost.start(null);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    private Dialog showHttpLoading(String tag) {
        Map<String, Object> args = new HashMap<>();
        args.put("tag", tag);
        args.put("msg", "loading " + tag);
        host.call(CHANNEL, "showHttpLoading", args);
        // The dialog just shown is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadingDialogsShowHideAndBackKeyReportsTheTag() {
        Dialog dialog = showHttpLoading("login");
        assertTrue(dialog.isShowing());
        // msg appears in the layout's loading text view.
        assertEquals("loading login", ((TextView) dialog.findViewById(R.id.id_tv_loading_msg)).getText().toString());
        dialog.onBackPressed();
        // The back-press results are checked only after host.tick() has run.
        host.tick();
        assertFalse(dialog.isShowing());
        assertEquals("login", host.callsTo("backButtonCloseDialogEvent").get(0).arguments);

        dialog = showHttpLoading("pay");
        host.call(CHANNEL, "hideHttpLoading", Collections.singletonMap("tag", "pay"));
        assertFalse(dialog.isShowing());

        host.call(CHANNEL, "showLoading", Collections.singletonMap("canCancel", false));
        Dialog common = ShadowDialog.getLatestDialog();
        common.onBackPressed();
        // With canCancel false the dialog stays open on back.
        assertTrue(common.isShowing());
        host.call(CHANNEL, "hideLoading", null);
        assertFalse(common.isShowing());
    }

    @Test
    public void hidingAnUnknownTagAnswersAndLeavesOtherDialogsShowing() {
        Dialog dialog = showHttpLoading("login");
        DartHost.Reply reply = host.call(CHANNEL, "hideHttpLoading", Collections.singletonMap("tag", "unknown"));
        // An unknown tag still answers success rather than an error, and the login dialog stays
        // showing.
        assertEquals("success", reply.kind);
        assertTrue(dialog.isShowing());
    }
}
