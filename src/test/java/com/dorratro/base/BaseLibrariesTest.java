/*
 * Checks base-library rules under Robolectric: main-thread dispatch and error reporting in
 * EventCenter, error-text lookup in ErrDefUtil, file-space paths under privacy consent and storage
 * permission, network-state callbacks, adding a fragment with no view, and reuse of a coroutine
 * scope after cancel. Only the file-space test starts a DartHost, so tearDown destroys one only
 * when host was set.
 */
package com.dorratro.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import com.dorratro.base.connectivity.IConnectivity;
import com.dorratro.base.util.ErrDefUtil;
import com.dorratro.config.FileSpaceConfig;
import com.dorratro.tt.core.coroutine.ResumeMainCoroutineScope;
import com.rennonix.ga.base.config.AndroidStorage;
import com.rennonix.ga.base.events.EventCenter;
import com.rennonix.ga.base.events.EventException;
import com.rennonix.ga.base.events.IEventHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.host.DartHost;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the base libraries that the plugins' jobs rest on, with the app started as it joins
 * them (TGameApplication injects the main-thread executor, the event config and the log).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibrariesTest {
    /**
     * Channel used to set the privacy status in the file-space test.
     */
    private static final String PRIVACY = "com.dorratro.flutter.plugins/privacy";
    private DartHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.controller.pause().stop().destroy();
        }
    }

    /**
     * Handler interface that notifyClients looks up by class and method name.
     */
    public interface IScoreHandler extends IEventHandler {
        void onScore(String gameId, Integer score);
    }

    @Test
    public void eventCenterDispatchesOnTheMainThreadAndReportsAFailingHandler() throws Exception {
        List<String> seen = new ArrayList<>();
        Object page = new Object();
        // A negative score throws; otherwise the handler records game id, score and whether it ran
        // on the main looper.
        IScoreHandler handler = (gameId, score) -> {
            if (score < 0) {
                throw new IllegalStateException("bad score");
            }
            seen.add(gameId + ":" + score + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        };
        EventCenter.addHandlerWithSource(page, handler);

        // Called from the test thread, which is the main looper here, the handler runs at once.
        EventCenter.notifyClients(IScoreHandler.class, "onScore", "12", 40);
        // From a worker thread the call is queued for the main looper instead, so after join only
        // the first entry is present.
        Thread worker = new Thread(() -> EventCenter.notifyClients(IScoreHandler.class, "onScore", "13", 7));
        worker.start();
        worker.join();
        assertEquals(Collections.singletonList("12:40:true"), seen);
        // Idling the main looper runs the queued notification, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13:7:true", seen.get(1));

        try {
            EventCenter.notifyClients(IScoreHandler.class, "onScore", "12", -1);
            fail();
        } catch (EventException expected) {
            // The handler's exception sits two causes deep inside the EventException.
            assertTrue(expected.getCause().getCause() instanceof IllegalStateException);
        }

        // Removing the source drops its handler, so the next call adds nothing and the size stays
        // 2.
        EventCenter.removeSource(page);
        EventCenter.notifyClients(IScoreHandler.class, "onScore", "12", 41);
        assertEquals(2, seen.size());
    }

    @Test
    public void errDefUtilGivesTheTextOfTheCodeOrTheCallersMessage() {
        // Known code -5 gives its own text and the caller's message is ignored; unknown code -999
        // uses the caller's message, or a generic text with the code when the message is null or
        // not passed.
        assertEquals("The request timed out", ErrDefUtil.INSTANCE.getLocalErrMessage(-5, "ignored"));
        assertEquals("busy", ErrDefUtil.INSTANCE.getLocalErrMessage(-999, "busy"));
        assertEquals("Unknown error (-999)", ErrDefUtil.INSTANCE.getLocalErrMessage(-999, null));
        assertEquals("Unknown error (-999)", ErrDefUtil.INSTANCE.getLocalErrMessage(-999));
    }

    @Test
    public void fileSpacePathsFollowPrivacyConsentAndStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        // AppConfig.fileConfig is built once per JVM, so a fresh config is read here
        assertEquals(files.getPath() + "/tgame/", new FileSpaceConfig(new AndroidStorage(app)).getTgameRootDir());
        // Reading the root dir also leaves the tgame folder created under internal files.
        assertTrue(new File(files, "tgame").isDirectory());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host = DartHost.start(null);
        host.call(PRIVACY, "setPrivacyStatus", Collections.singletonMap("isPrivacyAgree", false));

        // With consent given and both storage permissions granted, a new config places the image
        // dir in the app's external files folder and creates it.
        host.call(PRIVACY, "setPrivacyStatus", Collections.singletonMap("isPrivacyAgree", true));
        File external = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files/image");
        assertEquals(external.getPath(), new File(new FileSpaceConfig(new AndroidStorage(app)).getIamgeDir()).getPath());
        assertTrue(external.isDirectory());
    }

    @Test
    public void connectivityReportsAChangeToItsCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity object registers a network callback with the ConnectivityManager; the
        // test then drives that callback by hand.
        IConnectivity connectivity = IConnectivity.Companion.buildConnectivity(app);
        List<Integer> states = new ArrayList<>();
        List<Boolean> available = new ArrayList<>();
        connectivity.registerNetworkStateCallback(s -> { states.add(s); return kotlin.Unit.INSTANCE; });
        connectivity.registerConnectivityCallback(a -> { available.add(a); return kotlin.Unit.INSTANCE; });

        // Takes the first registered callback as the one the connectivity object added.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        callback.onAvailable(network);
        callback.onCapabilitiesChanged(network, wifi);
        // After the network is available with wifi capabilities, the state reads NETWORK_WIFI.
        assertEquals(IConnectivity.NETWORK_WIFI, connectivity.getNetworkState());

        callback.onLost(network);
        assertEquals(IConnectivity.NETWORK_UNAVAILABLE, connectivity.getNetworkState());
        // Each callback got one entry per change: the state callback wifi then unavailable, the
        // availability callback true then false.
        assertEquals(java.util.Arrays.asList(IConnectivity.NETWORK_WIFI, IConnectivity.NETWORK_UNAVAILABLE), states);
        assertEquals(java.util.Arrays.asList(true, false), available);
    }

    /**
     * Empty subclass so the base fragment can be added with no view.
     */
    public static class HeadlessFragment extends androidx.fragment.app.TTBaseFragment {
    }

    @Test
    public void aFragmentWithoutAViewIsAdded() {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric
                .buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        HeadlessFragment headless = new HeadlessFragment();
        // Added by tag with no container and committed at once, the fragment must still report
        // isAdded.
        activity.getSupportFragmentManager().beginTransaction().add(headless, "headless").commitNow();
        assertTrue(headless.isAdded());
    }

    @Test
    public void aScopeResumedRightAfterCancelRunsNewWork() {
        ResumeMainCoroutineScope scope = new ResumeMainCoroutineScope(Dispatchers.getMain());
        // A coroutine suspended for 1000 ms keeps the scope's job active when it is cancelled.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> DelayKt.delay(1000, c));
        shadowOf(Looper.getMainLooper()).idle();
        scope.cancelJob();
        // Resetting the parent job after cancel is what lets the next launch run once the looper
        // is idled.
        scope.resetParentJob();
        List<String> ran = new ArrayList<>();
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ran.add("again"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("again"), ran);
    }
}
