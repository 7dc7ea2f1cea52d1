/*
 * Host side of the Flutter engine stand-in (not part of the app): starts the app under Robolectric
 * as Android would, TGameApplication and then MainActivity, and plays the Dart side of its
 * channels. Used by the console and by the tests.
 */
package io.flutter.host;

import android.content.Intent;
import android.os.Looper;

import com.dorratro.tgame.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import static org.robolectric.Shadows.shadowOf;

public class DartHost {

    /** A reply from Android: kind is "success", "error" or "notImplemented". */
    public static class Reply {
        public final String kind;
        public final Object value;
        public final String code;
        public final String message;

        Reply(String kind, Object value, String code, String message) {
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            switch (kind) {
                case "success": return "=> " + toJson(value);
                case "error": return "!! error " + code + ": " + message + (value == null ? "" : " " + toJson(value));
                default: return "no reply (not implemented)";
            }
        }
    }

    /** A call Android made to Dart. */
    public static class Call {
        public final String channel;
        public final String method;
        public final Object arguments;

        Call(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return "-> dart " + channel + " " + method + " " + toJson(arguments);
        }
    }

    /** Calls Android made to Dart, in order. */
    public final List<Call> toDart = new CopyOnWriteArrayList<>();
    /** Events received on the EventChannels that Dart listens to, by channel. */
    public final Map<String, List<Object>> events = new ConcurrentHashMap<>();
    /** Dart's answers to Android's calls, by "channel method"; unlisted calls are answered null, an Exception as an error. */
    public final Map<String, Object> answers = new ConcurrentHashMap<>();
    /** Prints what Dart sees; the console prints, tests leave it quiet. */
    public volatile Consumer<String> printer = s -> { };

    public ActivityController<MainActivity> controller;
    public DartSide dart;
    private long clock = System.currentTimeMillis();

    /** Starts MainActivity (the Application is already up under Robolectric) with the intent. */
    public static DartHost start(Intent launchIntent) {
        DartHost host = new DartHost();
        // Android's PackageManager gives the app's own launcher icon; Robolectric's a default one
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        FlutterEngine.createdListener = engine -> host.attach(engine);
        Intent intent = launchIntent != null ? launchIntent : new Intent(Intent.ACTION_MAIN);
        host.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        host.tick();
        return host;
    }

    private void attach(FlutterEngine engine) {
        dart = new DartSide(engine.getDartExecutor());
        dart.setMethodCallListener((channel, call, result) -> {
            Call c = new Call(channel, call.method, call.arguments);
            toDart.add(c);
            printer.accept(c.toString());
            Object answer = answers.get(channel + " " + call.method);
            if (answer instanceof Exception) {
                result.error("error", ((Exception) answer).getMessage(), null);
            } else {
                result.success(answer);
            }
        });
    }

    public MainActivity activity() {
        return controller.get();
    }

    public FlutterEngine engine() {
        return activity().getFlutterEngine();
    }

    /** Runs the main looper up to now, advancing the app's clock by the real time that passed. */
    public void tick() {
        long now = System.currentTimeMillis();
        long elapsed = Math.max(0, now - clock);
        clock = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
    }

    /** Advances the app's clock by ms at once, running what falls due. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ticks until the condition holds or timeoutMs of real time passed; returns the condition. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            tick();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Calls Android as Dart would; the reply, if any, comes to onReply (maybe later). */
    public void call(String channel, String method, Object arguments, Consumer<Reply> onReply) {
        dart.invokeFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                onReply.accept(new Reply("success", result, null, null));
            }

            @Override
            public void error(String code, String message, Object details) {
                onReply.accept(new Reply("error", details, code, message));
            }

            @Override
            public void notImplemented() {
                onReply.accept(new Reply("notImplemented", null, null, null));
            }
        });
    }

    /** Calls Android and waits up to timeoutMs for the reply; null when none came. */
    public Reply call(String channel, String method, Object arguments, long timeoutMs) {
        Reply[] reply = new Reply[1];
        call(channel, method, arguments, r -> reply[0] = r);
        waitFor(() -> reply[0] != null, timeoutMs);
        return reply[0];
    }

    public Reply call(String channel, String method, Object arguments) {
        return call(channel, method, arguments, 5000);
    }

    /** The calls made so far to Dart with this method. */
    public List<Call> callsTo(String method) {
        List<Call> out = new ArrayList<>();
        for (Call c : toDart) {
            if (c.method.equals(method)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Listens on an EventChannel as Dart would; events land in events and are printed. */
    public void listen(String channel, Object arguments) {
        List<Object> list = events.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>());
        dart.listen(channel, arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                list.add(event);
                printer.accept("event " + channel + ": " + toJson(event));
            }

            @Override
            public void error(String code, String message, Object details) {
                list.add(Arrays.asList(code, message, details));
                printer.accept("event " + channel + ": error " + code + " " + message);
            }

            @Override
            public void endOfStream() {
                printer.accept("event " + channel + ": end of stream");
            }
        }, null);
    }

    /** Creates a registered platform view by its view type, with creation params as Dart sends them. */
    public PlatformView createView(String viewType, int id, Object params) {
        return engine().getPlatformViewRegistry().createView(activity(), viewType, id, params);
    }

    /** Hands MainActivity a new intent, as Android does for a singleTop activity. */
    public void newIntent(Intent intent) {
        controller.newIntent(intent);
        tick();
    }

    // JSON <-> the values a standard codec carries

    public static Object parseJson(String text) throws org.json.JSONException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return fromJson(new JSONTokener(text).nextValue());
    }

    static Object fromJson(Object v) throws org.json.JSONException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(o.get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(fromJson(a.get(i)));
            }
            return list;
        }
        return v;
    }

    public static String toJson(Object v) {
        try {
            Object j = JSONObject.wrap(v instanceof byte[] ? ("<" + ((byte[]) v).length + " bytes>") : v);
            String s = j == null ? String.valueOf(v) : (j instanceof String ? JSONObject.quote((String) j) : j.toString());
            return s.replace("\\/", "/");
        } catch (Exception e) {
            return String.valueOf(v);
        }
    }
}
