/*
 * The start: the Flutter host's console (not part of the app, not a test). It starts the app under
 * Robolectric, TGameApplication then MainActivity, and plays the Dart side from standard input:
 *
 *   <channel> <method> <JSON arguments>     call Android as Dart would; prints the reply
 *   :listen <event channel> [JSON]          listen on an EventChannel; events are printed
 *   :view <view type> <id> [JSON params]    create a registered platform view
 *   :answer <channel> <method> <JSON>       Dart's answer to later calls Android makes to it
 *   :intent <uri> [JSON extras]             hand MainActivity a new intent
 *   :push <body JSON>                       a click on a push notification: starts PushActivity with
 *                                           the body as its "body" extra, as the push SDK does
 *   :stop / :start                          stop MainActivity, or start it again
 *   :wait <ms>                              let the app run for a while
 *   :back                                   the back key on the last dialog still showing
 *   :network off / :network on              lose the network, or get it back: each registered
 *                                           network callback hears onLost, or onAvailable then
 *                                           onCapabilitiesChanged
 *   :tap <text>                             open the screen the app started last, if any, and tap
 *                                           the view showing <text> on it
 *   :game, :editbox, :jsb, :jsbanswer       the mini game's engine and JSB lines (GameEngineHost)
 *   :help
 *
 * Every call Android makes to Dart is printed as "-> dart <channel> <method> <arguments>", and what
 * Android shows as "android: ...": each activity the app starts, each toast, each service the app
 * starts or stops. Started services run as Android runs them (created, onStartCommand, destroyed
 * when stopped), and a foreground one's notification title and text are printed. A network callback
 * the app registers hears the active network at once, as on a phone: onAvailable, then
 * onCapabilitiesChanged.
 * Input may be piped; at its end the console lets the app run briefly (console.drain ms, 2000 by
 * default) so late replies print, then ends. -Dconsole.log=true also prints the app's log.
 * -Dconsole.uri=<uri> launches MainActivity with that data URI, -Dconsole.extras=<JSON> with those
 * extras (as :intent puts them).
 */
package io.flutter.host;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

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
        putExtras(launch, System.getProperty("console.extras"));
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
            tick();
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
            tick();
            Thread.sleep(20);
        }
        reportUnanswered(true);
        System.out.println("end of input");
    }

    /** Starts the local stand-in servers that the app's jobs talk to. */
    private void startServers() throws Exception {
        com.example.tgame_push_plugin.host.PushApiServer push =
                new com.example.tgame_push_plugin.host.PushApiServer(com.example.tgame_push_plugin.host.PushApiServer.DEVELOP_KEY, System.out::println).start();
        if (System.getProperty("tgame.push.develop.url") == null) {
            System.setProperty("tgame.push.develop.url", push.url());
        }
        System.out.println("push API stand-in: " + push.url() + "; the push SDK's DEVELOP base: " + System.getProperty("tgame.push.develop.url"));
        com.telneria.host.TelneriaServer telneria = com.telneria.host.TelneriaServer.start(Integer.getInteger("telneria.server.port", 0));
        System.setProperty("telneria.iop.baseUrl", telneria.url());
        System.setProperty("telneria.analytics.gatewayUrl", telneria.url());
        telneria.log = System.out::println;
        System.out.println("resource site server (IOP) and telneria analytics gateway: " + telneria.url());
        com.dorratro.imlib.server.ImServer im = com.dorratro.imlib.server.ImServer.start(Integer.getInteger("im.server.port", 0));
        System.out.println("IM server: 127.0.0.1:" + im.port());
        com.dorratro.gameplugin.host.GamePackageServer games = com.dorratro.gameplugin.host.GamePackageServer.start();
        games.printer = System.out::println;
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
                        + " | :answer <channel> <method> <JSON> | :intent <uri> [JSON extras] | :push <body JSON>"
                        + " | :stop | :start | :wait <ms> | :network off | :network on"
                        + " | :back | :tap <text>"
                        + " | :game <GameJsbHelper method> [JSON args] | :editbox show [JSON args] | :editbox hide"
                        + " | :jsb <TGameJsbModuleHostApi method> [JSON args] | :jsbanswer <JSON>");
                return;
            case ":wait": {
                long end = System.currentTimeMillis() + Long.parseLong(p[1]);
                while (System.currentTimeMillis() < end) {
                    tick();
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
                putExtras(intent, q.length > 2 ? q[2] : null);
                host.newIntent(intent);
                return;
            }
            case ":push": {
                Intent click = new Intent().putExtra("body", line.substring(":push".length()).trim());
                org.robolectric.Robolectric.buildActivity(com.dorratro.tgame.PushActivity.class, click).setup();
                return;
            }
            case ":back": {
                android.app.Dialog dialog = null;
                List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0 && dialog == null; i--) {
                    dialog = shown.get(i).isShowing() ? shown.get(i) : null;
                }
                if (dialog == null) {
                    System.out.println("no dialog is showing");
                } else {
                    dialog.onBackPressed();
                }
                return;
            }
            case ":tap": {
                Intent next = started;
                started = null;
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
            case ":network":
                if (p.length < 2 || !p[1].matches("on|off")) {
                    System.out.println("!! expected :network on or :network off");
                } else {
                    network(p[1].equals("on"));
                }
                return;
            case ":stop":
                host.controller.pause().stop();
                return;
            case ":start":
                host.controller.restart().resume();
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
    /** The activity the app started last, not yet opened by :tap. */
    private Intent started;
    /** Toasts printed so far. */
    private int toasts;
    /** Started services that run, by class name, and the last start id given. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** Network callbacks that have heard the active network since they were registered. */
    private final java.util.Set<ConnectivityManager.NetworkCallback> told = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The network's info that :network off took away, to give back when it comes on. */
    private android.net.NetworkInfo offline;

    /** Puts a JSON object's entries on the intent as string extras; nested objects and lists as JSON text. */
    private static void putExtras(Intent intent, String json) throws org.json.JSONException {
        Object extras = DartHost.parseJson(json);
        if (extras instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
                Object v = e.getValue();
                intent.putExtra(String.valueOf(e.getKey()), v instanceof Map || v instanceof List ? DartHost.toJson(v) : String.valueOf(v));
            }
        }
    }

    /** Runs the main looper up to now, then prints what Android shows and runs the services started. */
    private void tick() throws Exception {
        host.tick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> activities = new ArrayList<>();
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            activities.add(0, i);
        }
        for (Intent i : activities) {
            System.out.println("android: started activity " + i.toInsecureString());
            started = i;
        }
        List<android.widget.Toast> shown = app.getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(shown.get(toasts)), "text");
            System.out.println("android: toast \"" + text + "\"");
        }
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            System.out.println("android: started service " + i.toInsecureString());
            if (i.getComponent() != null) {
                runService(i);
            }
        }
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks())) {
            if (told.add(callback)) {
                tellAvailable(callback);
            }
        }
        for (Intent i; (i = app.getNextStoppedService()) != null; ) {
            System.out.println("android: stopped service " + i.toInsecureString());
            ServiceController<? extends Service> running = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (running != null) {
                running.destroy();
                System.out.println("android: service " + running.get().getClass().getSimpleName() + " destroyed");
            }
        }
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    }

    /** Tells a network callback about the active network, if there is one: onAvailable, then onCapabilitiesChanged. */
    private static void tellAvailable(ConnectivityManager.NetworkCallback callback) {
        ConnectivityManager manager = connectivity();
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities != null) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    /** :network off or :network on: the active network goes, or comes back, and the registered callbacks hear it. */
    private void network(boolean on) {
        ConnectivityManager manager = connectivity();
        ShadowConnectivityManager shadow = shadowOf(manager);
        if (on == (manager.getActiveNetworkInfo() != null)) {
            System.out.println("android: network is already " + (on ? "on" : "off"));
            return;
        }
        if (on) {
            shadow.setActiveNetworkInfo(offline);
            Network network = manager.getActiveNetwork();
            System.out.println("android: network on: network " + network + ", " + manager.getNetworkCapabilities(network));
            shadow.getNetworkCallbacks().forEach(Console::tellAvailable);
        } else {
            Network network = manager.getActiveNetwork();
            offline = manager.getActiveNetworkInfo();
            shadow.setActiveNetworkInfo(null);
            System.out.println("android: network off: network " + network + " lost");
            shadow.getNetworkCallbacks().forEach(c -> c.onLost(network));
        }
    }

    /** Creates the started service if it does not run yet and runs its onStartCommand, as Android does. */
    private void runService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        Notification before = null;
        if (service == null) {
            service = org.robolectric.Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        } else {
            before = shadowOf(service.get()).getLastForegroundNotification();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        ShadowService shadow = shadowOf(service.get());
        String simpleName = service.get().getClass().getSimpleName();
        Notification n = shadow.getLastForegroundNotification();
        if (n != null && n != before) {
            System.out.println("android: service " + simpleName + " in the foreground, notification \""
                    + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        if (shadow.isStoppedBySelf()) {
            services.remove(name).destroy();
            System.out.println("android: service " + simpleName + " stopped itself, destroyed");
        }
    }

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
