/*
 * Drives a game session through the game plugin, with CocosEngine recording what the app sends to
 * the engine and GameEngineHost making calls from the engine's and Dart's side. startGame creates
 * the platform view, starts the game and waits until GameJsbHelper reports engine type 1;
 * engine-side calls run on a single-thread executor, off the main thread. setUp clears what the
 * engine received earlier, and tearDown disposes any view and ticks the host before destroying it
 * and shutting the executor down.
 */
package com.dorratro.gameplugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorratro.gameplugin.host.CocosEngine;
import com.dorratro.gameplugin.host.GameEngineHost;
import com.dorratro.tt.gamebaselib.GameJsbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.flutter.host.DartHost;
import io.flutter.plugin.platform.PlatformView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    private static final String GAME = "gameplugin";
    /**
     * One thread plays the engine's own thread for every fromEngine call.
     */
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private DartHost host;
    private PlatformView view;

    @Before
    public void setUp() {
        // received is static, so it is cleared before each test.
        CocosEngine.received.clear();
        host = DartHost.start(null);
    }

    @After
    public void tearDown() {
        if (view != null) {
            view.dispose();
            host.tick();
        }
        host.controller.pause().stop().destroy();
        engineThread.shutdown();
    }

    private void startGame() {
        // The view must exist before startGame; without it startGame answers -1, as a later test
        // checks.
        view = host.createView("cocosDelegate", 1, Arrays.asList(360.0, 640.0));
        assertEquals(0, ((Map<?, ?>) host.call(GAME, "startGame", "/game/").value).get("ret"));
        // A successful start shows up as engine type 1, so the helper waits for that.
        assertTrue(host.waitFor(() -> GameJsbHelper.INSTANCE.getEngineType() == 1, 5000));
    }

    /** The engine calls into the app from its own thread, as the game does. */
    private <T> T fromEngine(Callable<T> call) throws Exception {
        Future<T> result = engineThread.submit(call);
        // The host's waitFor runs until the call is done, and get then returns the result or
        // throws the call's failure.
        host.waitFor(result::isDone, 5000);
        return result.get();
    }

    private JSONObject runClientFunction(String module, String method) throws Exception {
        // Calls the engine-side entry with an empty second argument and empty JSON params; the
        // answer is JSON text holding code and result.
        return new JSONObject(fromEngine(() -> GameJsbHelper.runClientFunction(module, "", method, "{}", 1)));
    }

    @Test
    public void startGameSetsTheEngineDelegateTheNetworkReachesItAndCloseGameTearsItDown() {
        startGame();
        host.call(GAME, "setConnectivityListener", null);
        // a device reports the current network to the registered callback; here the test does
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first registered network callback is told a network is available; the engine must
        // then get a networkChange saying it is connected.
        shadowOf(manager).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
        assertTrue(host.waitFor(() -> CocosEngine.got("networkChange {\"isConnected\":true"), 5000));
        assertEquals(0, ((Map<?, ?>) host.call(GAME, "closeGame", null).value).get("ret"));
        // closeGame answers ret 0 and returns the engine type to 0.
        assertEquals(0, GameJsbHelper.INSTANCE.getEngineType());
    }

    @Test
    public void aNullExtRoomInfoIsAnErrorAndTheNextCallStillAnswers() {
        // A null argument answers ret -1, yet the next call still answers ret 0.
        assertEquals(-1, ((Map<?, ?>) host.call(GAME, "setExtRoomInfoCallback", null).value).get("ret"));
        assertEquals(0, ((Map<?, ?>) host.call(GAME, "setModeInfo", "x").value).get("ret"));
    }

    @Test
    public void userListReachesTheEngine() {
        startGame();
        host.call(GAME, "setUserList", Collections.singletonList(Collections.singletonMap("openId", "u1")));
        assertTrue(host.waitFor(() -> CocosEngine.got("userListChange [{\"openId\":\"u1\"}]"), 5000));
    }

    @Test
    public void gameLoadSuccessFromTheEngineReachesDart() throws Exception {
        startGame();
        fromEngine(() -> GameEngineHost.callGame("onGameLoadSuccess", Collections.emptyList()));
        assertTrue(host.waitFor(() -> !host.callsTo("onGameLoadSuccess").isEmpty(), 5000));
    }

    @Test
    public void aGetterThatDartFailsStillAnswersTheGame() throws Exception {
        startGame();
        // answers maps channel and method to Dart's reply; an Exception makes Dart fail the getMic
        // call.
        host.answers.put(GAME + " getMic", new Exception("no mic"));
        fromEngine(() -> GameEngineHost.callGame("getMic", Collections.emptyList()));
        // The game still gets getMicResult, carrying ret -1 and the exception's message.
        assertTrue(host.waitFor(() -> CocosEngine.got("getMicResult {\"ret\":-1,\"msg\":\"no mic\"}"), 5000));
    }

    @Test
    public void sdkSupportFunctionsAnswers() throws Exception {
        startGame();
        JSONObject result = runClientFunction("sdk", "supportFunctions");
        assertEquals(0, result.getInt("code"));
        assertTrue(result.getString("result").contains("getGameAreaWithChatBox"));
    }

    @Test
    public void startGameBeforeTheViewIsAttachedFailsAndUnknownModulesAndMethodsAreRefused() throws Exception {
        Map<?, ?> reply = (Map<?, ?>) host.call(GAME, "startGame", "/game/").value;
        assertEquals(-1, reply.get("ret"));
        assertEquals(0, GameJsbHelper.INSTANCE.getEngineType());
        // An unknown module gives code -4; an unknown method on a known module gives -5.
        assertEquals(-4, runClientFunction("nope", "supportFunctions").getInt("code"));
        assertEquals(-5, runClientFunction("sdk", "nope").getInt("code"));
    }

    @Test
    public void inputTextAndSendButtonReachTheEditBox() {
        startGame();
        host.call(GAME, "setInputText", "hello");
        host.call(GAME, "tapSendButton", null);
        // The text reaches the edit box as input, and the send button confirms that same text.
        assertTrue(host.waitFor(() -> CocosEngine.received.contains("keyboard input hello")
                && CocosEngine.received.contains("keyboard confirm hello"), 5000));
    }

    @Test
    public void moduleCreatedByDartAnswersThroughTheFlutterApi() throws Exception {
        startGame();
        // GameEngineHost acts as Dart here: jsbAnswer is what it returns to module calls and
        // jsbCalls records each call.
        GameEngineHost dart = new GameEngineHost(host);
        dart.jsbAnswer = new com.dorratro.jsb_module.JsbChannel.RunClientFunctionResult.Builder()
                .setCode(0L).setErrMsg("").setResult("room-7").build();
        // Creating module Room with method getRoomId lets the engine call it by name.
        dart.jsb("create", Arrays.asList("Room", "", Collections.singletonList("getRoomId")));
        JSONObject result = runClientFunction("Room", "getRoomId");
        assertEquals("room-7", result.getString("result"));
        List<Object> call = dart.jsbCalls.get(0);
        // The call reaches Dart as method, module, the empty second argument, the 1 as a long, the
        // params text and an empty string.
        assertEquals(Arrays.asList("getRoomId", "Room", "", 1L, "{}", ""), call);
    }

    @Test
    public void moduleCreatedAfterTheActivityReattachesAnswers() throws Exception {
        // Reattaching to the activity before the game starts; a module created afterwards must
        // still answer.
        host.engine().getPlugins().attachToActivity(host.activity());
        startGame();
        GameEngineHost dart = new GameEngineHost(host);
        dart.jsbAnswer = new com.dorratro.jsb_module.JsbChannel.RunClientFunctionResult.Builder()
                .setCode(0L).setErrMsg("").setResult("room-7").build();
        dart.jsb("create", Arrays.asList("Room", "", Collections.singletonList("getRoomId")));
        assertEquals("room-7", runClientFunction("Room", "getRoomId").getString("result"));
    }

    @Test
    public void aViewCreatedRightAfterTheOldOneIsDisposedStaysAttached() {
        startGame();
        // Creating a view right after disposing the old one must leave the new view attached, so
        // startGame after closeGame answers 0.
        view.dispose();
        view = host.createView("cocosDelegate", 2, Arrays.asList(360.0, 640.0));
        host.tick();
        host.call(GAME, "closeGame", null);
        assertEquals(0, ((Map<?, ?>) host.call(GAME, "startGame", "/game/").value).get("ret"));
    }

    @Test
    public void anUnknownMethodIsNotImplementedOnTheMainThread() {
        Thread[] on = new Thread[1];
        String[] kind = new String[1];
        // The reply callback records kind and thread; an unknown method answers notImplemented on
        // the main looper's thread.
        host.call(GAME, "noSuchMethod", null, r -> { kind[0] = r.kind; on[0] = Thread.currentThread(); });
        assertTrue(host.waitFor(() -> on[0] != null, 5000));
        assertEquals("notImplemented", kind[0]);
        assertEquals(Looper.getMainLooper().getThread(), on[0]);
    }
}
