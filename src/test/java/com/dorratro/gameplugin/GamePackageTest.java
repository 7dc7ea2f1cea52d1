/*
 * Checks game-package handling through the game plugin against a local GamePackageServer:
 * getGamePath downloads the zip, checks its md5, unzips it into a folder named by the md5 of id
 * and version, and copies in the engine scripts, and a second query reuses what is on disk. setUp
 * starts the server and host and sets game info before each test; tearDown destroys the host
 * before stopping the server.
 */
package com.dorratro.gameplugin;

import com.dorratro.gameplugin.host.GamePackageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamePackageTest {
    private static final String GAME = "gameplugin";
    private DartHost host;
    private GamePackageServer server;

    @Before
    public void setUp() throws Exception {
        server = GamePackageServer.start();
        host = DartHost.start(null);
        host.call(GAME, "setGameInfo", Arrays.asList(3, 10003));
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Asks for a game path with the server's zip URL and the given md5, then reads the path out of
     * the reply's nested result map.
     */
    private String gamePath(String gameId, String version, String md5) {
        DartHost.Reply reply = host.call(GAME, "getGamePath",
                Arrays.asList(gameId, version, server.zipUrl(), "", md5), 20000);
        return (String) ((Map<?, ?>) ((Map<?, ?>) reply.value).get("result")).get("path");
    }

    @Test
    public void getGamePathDownloadsChecksUnzipsAndCopiesTheEngineJs() {
        String path = gamePath("31", "1.0.0", server.zipMd5());
        // The folder name is the md5 of "31_1.0.0", the game id and version joined by an
        // underscore.
        assertTrue(path, path.endsWith("/package/" + md5("31_1.0.0") + "/"));
        for (String f : GamePackageServer.GAME_FILES.keySet()) {
            assertTrue(f, new File(path, f).isFile());
        }
        // Beyond the zip's own files, the engine scripts are copied into the package folder.
        assertTrue(new File(path, "src/cocos2d-jsb.js").isFile());
        assertTrue(new File(path, "jsb-adapter/jsb-engine.js").isFile());
        assertEquals(true, host.call(GAME, "isGameDownLoaded", Arrays.asList("31", "1.0.0")).value);
        assertFalse(host.callsTo("setGameLoadProgress").isEmpty());
        // The first game event sent to Dart reports the unzip result as the string "true".
        assertEquals("true", ((Map<?, ?>) host.callsTo("onGameEventNotify").get(0).arguments).get("unzip_result"));
    }

    @Test
    public void secondQueryAnswersFromDisk() {
        String first = gamePath("32", "1.0.0", server.zipMd5());
        assertEquals(first, gamePath("32", "1.0.0", server.zipMd5()));
        // The server served game.zip once, so the second query was answered from disk.
        assertEquals(Integer.valueOf(1), server.hits.get("/game.zip"));
    }

    @Test
    public void wrongMd5FailsAndRecordsNothing() {
        // With this md5 the reply path is empty and the game is not recorded as downloaded.
        assertEquals("", gamePath("33", "1.0.0", "00000000000000000000000000000000"));
        assertEquals(false, host.call(GAME, "isGameDownLoaded", Arrays.asList("33", "1.0.0")).value);
    }

    private static String md5(String s) {
        return GamePackageServer.md5(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
