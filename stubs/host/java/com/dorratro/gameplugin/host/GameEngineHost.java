/*
 * The mini game's side in the console (not part of the app, not a test): it plays the Cocos engine
 * calling into the app, and Dart's side of the JSB open-API Pigeon channels.
 *   :game <method> [JSON array of arguments]   the engine calls GameJsbHelper.<method>(...) on its
 *                                               own thread; prints what it returns
 *   :editbox show [JSON array] | :editbox hide the engine opens (defaultValue, maxLength,
 *                                               isMultiline, confirmHold, confirmType, inputType)
 *                                               or closes its input box
 *   :jsb <method> [JSON array]                 Dart calls TGameJsbModuleHostApi.<method>
 *   :jsbanswer <JSON {code,errMsg,result}>     Dart's answer to TGameJsbModuleFlutterApi.invokeMethod
 *                                               (null, no answer, until set)
 */
package com.dorratro.gameplugin.host;

import com.dorratro.jsb_module.JsbChannel;
import com.dorratro.tt.gamebaselib.GameJsbHelper;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.host.DartHost;
import io.flutter.plugin.common.BasicMessageChannel;

public class GameEngineHost {
    private static final String HOST_API = "dev.flutter.pigeon.TGameJsbModuleHostApi.";
    private static final String FLUTTER_API = "dev.flutter.pigeon.TGameJsbModuleFlutterApi.invokeMethod";

    private final DartHost host;
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cocos-engine");
        t.setDaemon(true);
        return t;
    });
    public volatile Consumer<String> printer = s -> { };
    /** Dart's answer to the open-API module calls; null until set. */
    public volatile JsbChannel.RunClientFunctionResult jsbAnswer;
    /** The open-API calls Android made to Dart: [method, moduleName, secondModuleName, callbackId, param, jsbDelegateParam]. */
    public final List<List<Object>> jsbCalls = new java.util.concurrent.CopyOnWriteArrayList<>();

    public GameEngineHost(DartHost host) {
        this.host = host;
        new BasicMessageChannel<>(host.dart, FLUTTER_API, JsbChannel.TGameJsbModuleFlutterApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    @SuppressWarnings("unchecked")
                    List<Object> args = (List<Object>) message;
                    jsbCalls.add(args);
                    printer.accept("-> dart " + FLUTTER_API + " " + DartHost.toJson(args));
                    reply.reply(jsbAnswer);
                });
    }

    /** Handles a console line of this host; false when the line is not one. */
    public boolean handle(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case ":game": {
                String method = p[1];
                List<Object> args = args(p.length > 2 ? p[2] : null);
                Future<?> done = engineThread.submit(() -> {
                    try {
                        printer.accept("game " + method + " => " + DartHost.toJson(callGame(method, args)));
                    } catch (Exception e) {
                        printer.accept("game " + method + " !! " + (e.getCause() != null ? e.getCause() : e));
                    }
                });
                // the engine thread may wait for the main thread (Dart's answers): keep it running
                while (!done.isDone()) {
                    host.tick();
                    Thread.sleep(10);
                }
                return true;
            }
            case ":editbox": {
                if ("show".equals(p[1])) {
                    List<Object> a = args(p.length > 2 ? p[2] : null);
                    Cocos2dxEditBox.showNative((String) a.get(0), ((Number) a.get(1)).intValue(), (Boolean) a.get(2),
                            (Boolean) a.get(3), (String) a.get(4), (String) a.get(5));
                } else {
                    Cocos2dxEditBox.hideNative();
                }
                host.tick();
                return true;
            }
            case ":jsb": {
                String method = p[1];
                Object reply = jsb(method, args(p.length > 2 ? p[2] : null));
                printer.accept("jsb " + method + " => " + DartHost.toJson(reply));
                return true;
            }
            case ":jsbanswer": {
                Map<?, ?> a = (Map<?, ?>) DartHost.parseJson(line.split("\\s+", 2)[1]);
                jsbAnswer = a == null ? null : new JsbChannel.RunClientFunctionResult.Builder()
                        .setCode(((Number) a.get("code")).longValue())
                        .setErrMsg(String.valueOf(a.get("errMsg")))
                        .setResult(String.valueOf(a.get("result")))
                        .build();
                return true;
            }
            default:
                return false;
        }
    }

    /** Dart calls TGameJsbModuleHostApi.method; returns the reply's value, as Pigeon's Dart side unwraps it. */
    public Object jsb(String method, List<Object> args) {
        Object[] reply = new Object[1];
        boolean[] replied = new boolean[1];
        new BasicMessageChannel<>(host.dart, HOST_API + method, JsbChannel.TGameJsbModuleHostApi.getCodec())
                .send(new ArrayList<>(args), r -> {
                    reply[0] = r;
                    replied[0] = true;
                });
        host.waitFor(() -> replied[0], 5000);
        Object r = reply[0];
        if (r instanceof List && ((List<?>) r).size() == 1) {
            Object value = ((List<?>) r).get(0);
            return value instanceof JsbChannel.InvokeJsFunctionResult
                    ? Map.of("isSuccess", ((JsbChannel.InvokeJsFunctionResult) value).getIsSuccess(),
                    "result", ((JsbChannel.InvokeJsFunctionResult) value).getResult())
                    : value;
        }
        return r;
    }

    /**
     * The engine calls GameJsbHelper.method with args (JSON values: objects and arrays are passed
     * as JSON text, numbers as int). Runs on the caller's thread.
     */
    public static Object callGame(String method, List<Object> args) throws Exception {
        for (Method m : GameJsbHelper.class.getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                Object a = args.get(i);
                if (types[i] == String.class) {
                    values[i] = a instanceof Map ? new JSONObject((Map<?, ?>) a).toString()
                            : a instanceof List ? new JSONArray((List<?>) a).toString() : String.valueOf(a);
                } else if (types[i] == int.class) {
                    values[i] = ((Number) a).intValue();
                } else {
                    values[i] = a;
                }
            }
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : GameJsbHelper.INSTANCE, values);
        }
        throw new NoSuchMethodException("GameJsbHelper." + method + " with " + args.size() + " arguments");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> args(String json) throws Exception {
        Object parsed = DartHost.parseJson(json);
        return parsed == null ? Collections.emptyList() : parsed instanceof List ? (List<Object>) parsed : List.of(parsed);
    }
}
