/*
 * The start: the Flutter host's console (not part of the app, not a test). It starts the app under
 * Robolectric, TGameApplication then MainActivity, and plays the Dart side from standard input:
 *
 *   <channel> <method> <JSON arguments>     call Android as Dart would; prints the reply
 *   :listen <event channel> [JSON]          listen on an EventChannel; events are printed
 *   :view <view type> <id> [JSON params]    create a registered platform view
 *   :answer <channel> <method> <JSON>       Dart's answer to later calls Android makes to it
 *   :intent <uri> [JSON extras]             hand MainActivity a new intent
 *   :stop / :start                          stop MainActivity, or start it again
 *   :wait <ms>                              let the app run for a while
 *   :back                                   the back key on the dialog that is showing
 *   :tap <text>                             open the screen the app started last, if any, and tap
 *                                           the view showing <text> on it
 *   :game, :editbox, :jsb, :jsbanswer       the mini game's engine and JSB lines (GameEngineHost)
 *   :help
 *
 * Every call Android makes to Dart is printed as "-> dart <channel> <method> <arguments>".
 * Input may be piped; at its end the console lets the app run briefly (console.drain ms, 2000 by
 * default) so late replies print, then ends. -Dconsole.log=true also prints the app's log.
 * -Dconsole.uri=<uri> launches MainActivity with that data URI.
 */
package io.flutter.host;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Console {

    private static final String EOF = "\u0000EOF";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(f -> {
            System.out.println("console failed: " + f.getMessage());
            f.getException().printStackTrace(System.out);
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private DartHost host;
    /** The mini game's engine and JSB lines (:game, :editbox, :jsb, :jsbanswer). */
    private com.dorratro.gameplugin.host.GameEngineHost game;
    /** Calls still waiting for a reply, with the time they were sent. */
    private final Map<String, Long> pending = new java.util.concurrent.ConcurrentHashMap<>();
    private int callCount;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("console.log")) {
            ShadowLog.stream = System.out;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("console.uri");
        if (uri != null && !uri.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        startServers();
        // this device's identity, as a phone has one
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, Long.toHexString(new java.util.Random().nextLong()));
        host = DartHost.start(launch);
        host.printer = System.out::println;
        host.toDart.forEach(c -> System.out.println(c));
        game = new com.dorratro.gameplugin.host.GameEngineHost(host);
        game.printer = System.out::println;
        com.dorratro.gameplugin.host.CocosEngine.printer = System.out::println;
        System.out.println("app started; type :help");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        }, "console-stdin");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            host.tick();
            reportUnanswered(false);
            if (line == null) {
                continue;
            }
            if (line == EOF) {
                break;
            }
            try {
                handle(line.trim());
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
        }
        long drain = Long.getLong("console.drain", 2000);
        long end = System.currentTimeMillis() + drain;
        while (System.currentTimeMillis() < end) {
            host.tick();
            Thread.sleep(20);
        }
        reportUnanswered(true);
        System.out.println("end of input");
    }

    /** Starts the local stand-in servers that the app's jobs talk to. */
    private void startServers() throws Exception {
        com.example.tgame_push_plugin.host.PushApiServer push =
                new com.example.tgame_push_plugin.host.PushApiServer(com.example.tgame_push_plugin.host.PushApiServer.DEVELOP_KEY, System.out::println).start();
        System.setProperty("tgame.push.develop.url", push.url());
        System.out.println("push API stand-in (the push SDK's DEVELOP base): " + push.url());
        com.telneria.host.TelneriaServer telneria = com.telneria.host.TelneriaServer.start(Integer.getInteger("telneria.server.port", 0));
        System.setProperty("telneria.iop.baseUrl", telneria.url());
        System.setProperty("telneria.analytics.gatewayUrl", telneria.url());
        telneria.log = System.out::println;
        System.out.println("resource site server (IOP) and telneria analytics gateway: " + telneria.url());
        com.dorratro.imlib.server.ImServer im = com.dorratro.imlib.server.ImServer.start(Integer.getInteger("im.server.port", 0));
        System.out.println("IM server: 127.0.0.1:" + im.port());
        com.dorratro.gameplugin.host.GamePackageServer games = com.dorratro.gameplugin.host.GamePackageServer.start();
        System.out.println("game package server: " + games.zipUrl() + " md5 " + games.zipMd5()
                + "; TT JS " + games.ttJsUrl() + " md5 " + games.ttJsMd5());
        com.dorratro.analytics.gateway.AnalyticsGateway gateway = com.dorratro.analytics.gateway.AnalyticsGateway.start();
        gateway.printer = System.out::println;
        System.out.println("analytics gateway: " + gateway.url() + " (secret key " + com.dorratro.analytics.gateway.AnalyticsGateway.secret() + ")");
    }

    private void handle(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (game.handle(line)) {
            return;
        }
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case ":help":
                System.out.println("<channel> <method> <JSON> | :listen <channel> [JSON] | :view <type> <id> [JSON]"
                        + " | :answer <channel> <method> <JSON> | :intent <uri> [JSON extras] | :stop | :start | :wait <ms>"
                        + " | :back | :tap <text>"
                        + " | :game <GameJsbHelper method> [JSON args] | :editbox show [JSON args] | :editbox hide"
                        + " | :jsb <TGameJsbModuleHostApi method> [JSON args] | :jsbanswer <JSON>");
                return;
            case ":wait": {
                long end = System.currentTimeMillis() + Long.parseLong(p[1]);
                while (System.currentTimeMillis() < end) {
                    host.tick();
                    Thread.sleep(20);
                }
                return;
            }
            case ":listen":
                host.listen(p[1], p.length > 2 ? DartHost.parseJson(p[2]) : null);
                return;
            case ":answer": {
                String[] q = line.split("\\s+", 4);
                host.answers.put(q[1] + " " + q[2], DartHost.parseJson(q.length > 3 ? q[3] : null));
                return;
            }
            case ":view": {
                String[] q = line.split("\\s+", 4);
                Object view = host.createView(q[1], Integer.parseInt(q[2]), q.length > 3 ? DartHost.parseJson(q[3]) : null);
                System.out.println("view " + q[1] + " #" + q[2] + ": " + (view == null ? "no such view type" : view.getClass().getName()));
                return;
            }
            case ":intent": {
                String[] q = line.split("\\s+", 3);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(q[1]));
                if (q.length > 2) {
                    Object extras = DartHost.parseJson(q[2]);
                    if (extras instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
                            intent.putExtra(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                }
                host.newIntent(intent);
                return;
            }
            case ":back": {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog is showing");
                } else {
                    dialog.onBackPressed();
                }
                return;
            }
            case ":tap": {
                Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    screen = org.robolectric.Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
                }
                String text = line.substring(":tap".length()).trim();
                android.view.View view = screen == null ? null : findText(screen.getWindow().getDecorView(), text);
                if (view == null) {
                    System.out.println("no view shows \"" + text + "\"");
                } else {
                    view.performClick();
                }
                return;
            }
            case ":stop":
                host.controller.pause().stop();
                return;
            case ":start":
                host.controller.restart().start().resume();
                return;
            default:
                break;
        }
        if (p.length < 2) {
            System.out.println("!! expected <channel> <method> <JSON arguments>");
            return;
        }
        String channel = p[0];
        String method = p[1];
        Object arguments = DartHost.parseJson(p.length > 2 ? p[2] : null);
        String key = channel + " " + method + " #" + (++callCount);
        pending.put(key, System.currentTimeMillis());
        host.call(channel, method, arguments, reply -> {
            pending.remove(key);
            System.out.println(channel + " " + method + " " + reply);
        });
    }

    /** The screen :tap opened last. */
    private android.app.Activity screen;

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Says "no reply" for calls unanswered after console.replyTimeout ms (3000 by default), or all. */
    private void reportUnanswered(boolean all) {
        long limit = System.currentTimeMillis() - Long.getLong("console.replyTimeout", 3000);
        pending.forEach((key, sent) -> {
            if (all || sent < limit) {
                pending.remove(key);
                System.out.println(key.substring(0, key.lastIndexOf(" #")) + " no reply");
            }
        });
    }
}
