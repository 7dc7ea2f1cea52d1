/*
 * Plays a VAP animation view through the host and checks the callbacks it reports, first for a
 * playable file and then for a missing one. A sample MP4 is copied from the Flutter assets to a
 * temp file because the view takes a file path. The host clock is then advanced so playback can
 * run. The first argument of each checked callback is the delegate id 7 set in params.
 */
package com.dorratro.vap_plugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VapPluginTest {
    private DartHost host;

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    /**
     * Creation arguments: asset is empty, so file names the source to play, and delegateId comes
     * back first in the callbacks.
     */
    private static Map<String, Object> params(String file) {
        Map<String, Object> p = new HashMap<>();
        p.put("delegateId", 7);
        p.put("asset", "");
        p.put("file", file);
        p.put("fit", 1);
        p.put("repeatCount", 1);
        return p;
    }

    @Test
    public void fileViewReportsReadyStartFramesAndComplete() throws Exception {
        host = DartHost.start(null);
        File file = File.createTempFile("sample", ".mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("flutter_assets/assets/vap/sample.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        host.createView("VAPView", 1, params(file.getPath()));
        // 2000 ms of host time is enough for the whole sample to play through to completion.
        host.advance(2000);
        // The ready arguments begin with the delegate id; the remaining numbers are what this
        // sample is expected to report.
        assertEquals(Arrays.asList(7, 20, 10, 64, 64), host.callsTo("onVideoReady").get(0).arguments);
        assertEquals(Arrays.asList(7, "avatar"), host.callsTo("onFetchImage").get(0).arguments);
        assertEquals(Arrays.asList(7), host.callsTo("onVideoStart").get(0).arguments);
        // This sample yields exactly ten render callbacks.
        assertEquals(10, host.callsTo("onVideoRender").size());
        assertEquals(Arrays.asList(7), host.callsTo("onVideoComplete").get(0).arguments);
    }

    @Test
    public void missingFileFails() {
        host = DartHost.start(null);
        host.createView("VAPView", 2, params("/no/such/anim.mp4"));
        host.advance(500);
        List<?> failed = (List<?>) host.callsTo("onVideoFailed").get(0).arguments;
        // Only the delegate id and the error code are compared; any further arguments go
        // unchecked.
        assertEquals(Arrays.asList(7, 10007), failed.subList(0, 2));
        // A failed load reports no start.
        assertEquals(0, host.callsTo("onVideoStart").size());
    }
}
