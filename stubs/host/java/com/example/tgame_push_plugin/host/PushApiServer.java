/*
 * Plain stand-in for the push SDK's token API (the push logic service), not part of the app. It
 * serves POST /PushLogicXService/UpdateToken and /PushLogicXService/RemoveToken on 127.0.0.1: it
 * wants the X-CLIENT-PROJETCT-ID header, undoes the body's Base64 and AES/ECB with the key of the
 * environment it stands for, and records which token is bound to which user of which project.
 */
package com.example.tgame_push_plugin.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * start binds an ephemeral loopback port and sends /PushLogicXService/ to handle, so url and stop
 * work only after start. handle returns 404 for a non-POST request or an unknown API, 401 when the
 * project header is absent, and 400 when the body does not decrypt or parse. Otherwise it updates
 * the device_token list under "project/user": UpdateToken adds the token once, with no duplicates,
 * and RemoveToken removes it. It then records and prints the request and replies 200, echoing
 * base_req's seq. Any other failure gives 500.
 */
public class PushApiServer {
    /** The key the SDK uses for its DEVELOP environment, whose base URL this server takes. */
    public static final String DEVELOP_KEY = "YOUR_DEVELOP_KEY";

    /** One accepted request, decrypted. */
    public static class Request {
        public final String api;
        public final String projectId;
        public final long userId;
        public final String deviceId;
        public final String appKey;
        public final JSONObject token;
        public final String json;

        Request(String api, String projectId, JSONObject common) throws Exception {
            JSONObject base = common.getJSONObject("base_req");
            this.api = api;
            this.projectId = projectId;
            this.userId = base.getLong("app_uid_i64");
            this.deviceId = base.optString("device_id");
            this.appKey = base.optString("app_key");
            this.token = new JSONObject(common.getString("data"));
            this.json = common.toString();
        }

        @Override
        public String toString() {
            return "push api " + api + " project=" + projectId + " user=" + userId + " " + json;
        }
    }

    /** Accepted requests, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The device tokens bound to each "project/user". */
    public final Map<String, List<String>> tokens = new ConcurrentHashMap<>();

    private final String key;
    private final Consumer<String> printer;
    private HttpServer server;

    public PushApiServer(String key, Consumer<String> printer) {
        this.key = key;
        this.printer = printer;
    }

    public PushApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/PushLogicXService/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String api = exchange.getRequestURI().getPath().substring("/PushLogicXService/".length());
            if (!"POST".equals(exchange.getRequestMethod())
                    || !(api.equals("UpdateToken") || api.equals("RemoveToken"))) {
                reply(exchange, 404, "{}");
                return;
            }
            String projectId = exchange.getRequestHeaders().getFirst("X-CLIENT-PROJETCT-ID");
            if (projectId == null || projectId.isEmpty()) {
                reply(exchange, 401, "{\"base_rsp\":{\"code\":401,\"msg\":\"no project id\"}}");
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Request request;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim()));
                request = new Request(api, projectId, new JSONObject(new String(plain, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                reply(exchange, 400, "{\"base_rsp\":{\"code\":400,\"msg\":\"bad body\"}}");
                return;
            }
            String token = request.token.optString("device_token");
            List<String> bound = tokens.computeIfAbsent(projectId + "/" + request.userId, k -> new CopyOnWriteArrayList<>());
            if (api.equals("UpdateToken")) {
                if (!bound.contains(token)) {
                    bound.add(token);
                }
            } else {
                bound.remove(token);
            }
            requests.add(request);
            printer.accept(request.toString());
            JSONObject baseRsp = new JSONObject().put("code", 0).put("msg", "success")
                    .put("seq", new JSONObject(request.json).getJSONObject("base_req").optLong("seq"));
            reply(exchange, 200, new JSONObject().put("base_rsp", baseRsp).put("data", "{}").toString());
        } catch (Exception e) {
            reply(exchange, 500, "{}");
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
