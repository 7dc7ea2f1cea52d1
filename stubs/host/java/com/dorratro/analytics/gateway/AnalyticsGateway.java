/*
 * Stand-in for the behaviour analytics (bylink) gateway that DorratroAnalyticsAPI posts its event
 * batches to. A plain HTTP server on 127.0.0.1: it checks the HMAC-SHA256 signature of each POST
 * with the configured secret key, undoes the Base64 or hex encoding and the zlib or gzip
 * compression the query names, and records (and prints) the batch and its events.
 * Port: -Danalytics.gateway.port (0, any free port, by default); secret:
 * -Danalytics.gateway.secret ("local-secret" by default).
 */
package com.dorratro.analytics.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsGateway {

    /** One POST that arrived, with its signature verdict and, when valid, its decoded body. */
    public static class Batch {
        public final String path;
        public final Map<String, String> params;
        public final boolean signatureValid;
        /** The decoded JSON body ({"seq", "pid", "data": [events]}), or null when rejected. */
        public final JSONObject body;

        Batch(String path, Map<String, String> params, boolean signatureValid, JSONObject body) {
            this.path = path;
            this.params = params;
            this.signatureValid = signatureValid;
            this.body = body;
        }

        public List<JSONObject> events() {
            List<JSONObject> out = new ArrayList<>();
            JSONArray data = body == null ? null : body.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                out.add(data.optJSONObject(i));
            }
            return out;
        }
    }

    public final List<Batch> batches = new CopyOnWriteArrayList<>();
    /** How long each answer is held back after the batch is recorded, as on a slow network. */
    public volatile long responseDelayMs;
    public volatile Consumer<String> printer = s -> { };

    private final String secret;
    private final HttpServer server;

    private AnalyticsGateway(String secret, int port) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "analytics-gateway");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static AnalyticsGateway start(String secret, int port) throws IOException {
        return new AnalyticsGateway(secret, port);
    }

    /** Started with the system properties' port and secret. */
    public static AnalyticsGateway start() throws IOException {
        return start(secret(), Integer.getInteger("analytics.gateway.port", 0));
    }

    public static String secret() {
        return System.getProperty("analytics.gateway.secret", "local-secret");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every event of every accepted batch, in arrival order. */
    public List<JSONObject> events() {
        List<JSONObject> out = new ArrayList<>();
        for (Batch b : batches) {
            out.addAll(b.events());
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            if (!signatureValid(path, params)) {
                batches.add(new Batch(path, params, false, null));
                printer.accept("analytics gateway: rejected " + path + ": bad signature");
                answer(exchange, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
                return;
            }
            JSONObject body;
            try {
                String text = new String(decompress(decode(raw, params.get("encode")), params.get("compress")),
                        StandardCharsets.UTF_8);
                body = new JSONObject(text);
            } catch (Exception e) {
                printer.accept("analytics gateway: rejected " + path + ": undecodable body: " + e);
                answer(exchange, 400, "{\"code\":400,\"msg\":\"bad body\"}");
                return;
            }
            Batch batch = new Batch(path, params, true, body);
            batches.add(batch);
            printer.accept("analytics gateway: " + path + " app " + params.get("api_name") + ", seq "
                    + body.opt("seq") + ", " + batch.events().size() + " events: " + body.optJSONArray("data"));
            long delay = responseDelayMs;
            if (delay > 0) {
                Thread.sleep(delay);
            }
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    /**
     * The signed string is "POST|<path>|<params>", the params being every query parameter but
     * signature and rt_level, sorted by name, as name=value joined with '&'.
     */
    private boolean signatureValid(String path, Map<String, String> params) {
        String given = params.get("signature");
        if (given == null) {
            return false;
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("signature") || e.getKey().equals("rt_level")) {
                continue;
            }
            if (signed.length() > 0) {
                signed.append('&');
            }
            signed.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal(("POST|" + path + "|" + signed).getBytes(StandardCharsets.UTF_8));
            return java.security.MessageDigest.isEqual(expected, fromHex(given));
        } catch (Exception e) {
            return false;
        }
    }

    /** encode 0 is Base64 (line breaks allowed), 1 is hex. */
    private static byte[] decode(byte[] raw, String encode) {
        String text = new String(raw, StandardCharsets.US_ASCII).trim();
        if ("1".equals(encode)) {
            return fromHex(text);
        }
        if ("0".equals(encode)) {
            return Base64.getMimeDecoder().decode(text);
        }
        throw new IllegalArgumentException("unknown encode " + encode);
    }

    /** compress 0 is zlib, 1 is gzip, 2 is none. */
    private static byte[] decompress(byte[] data, String compress) throws IOException {
        switch (String.valueOf(compress)) {
            case "0":
                return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
            case "1":
                return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            case "2":
                return data;
            default:
                throw new IllegalArgumentException("unknown compress " + compress);
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new TreeMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
