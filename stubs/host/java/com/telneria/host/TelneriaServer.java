/*
 * Plain stand-in for the resource site (IOP) server, on 127.0.0.1 (not part of the app). It serves
 * getResIds, getBaseRes and getUserRes under /api/v1/iopRes and /client-api/v1/iopRes from a data
 * file of apps, sites and frames (stubs/host/data/iop/sites.json, or -Diop.server.data), checks
 * each body's sign (md5 of the Base64 of the "data" JSON followed by the app's secret), and serves
 * the frames' images from the images directory beside the data file. "{base}" in the data file
 * stands for this server's URL. The app is pointed here by -Dtelneria.iop.baseUrl.
 *
 * It is also the telneria analytics gateway (POST /gateway/v1/events, the app is pointed here by
 * -Dtelneria.analytics.gatewayUrl): it checks the URL's signature (hex HMAC-SHA256, keyed with the
 * access key's secret from the data file, of "POST|<path>|access_key=..&api_name=..&compress=..
 * &encode=..&tonce=..&version=.."), decodes the body (Base64, then GZIP, when compress and encode
 * are 1) and records the events it carries. Tests may set gatewayStatus to have it answer an error.
 */
package com.telneria.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TelneriaServer {

    /** The events the gateway accepted, in order. */
    public final List<JSONObject> gatewayEvents = new CopyOnWriteArrayList<>();
    /** The gateway's answer to the next posts; 200 takes the events. */
    public volatile int gatewayStatus = 200;
    /** Set to answer the gateway's posts with no body. */
    public volatile boolean gatewayEmptyBody;
    /** Where the gateway reports the events it takes; the console prints them. */
    public volatile java.util.function.Consumer<String> log = s -> { };
    /** The status of every answered post, in order. */
    public final List<Integer> gatewayAnswers = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final File dataFile;
    private final String url;

    private TelneriaServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "telneria-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on the port (0 for any free one) with the default or -Diop.server.data data file. */
    public static TelneriaServer start(int port) throws IOException {
        return new TelneriaServer(port, new File(System.getProperty("iop.server.data", "stubs/host/data/iop/sites.json")));
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File image = new File(new File(dataFile.getParentFile(), "images"), path.substring("/images/".length()));
                if (!image.isFile() || path.contains("..")) {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
                }
                return;
            }
            if (path.matches("/(api|client-api)/v1/iopRes/(getResIds|getBaseRes|getUserRes)") && "POST".equals(ex.getRequestMethod())) {
                JSONObject answer = resourceSite(path.substring(path.lastIndexOf('/') + 1), readBody(ex));
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/gateway/v1/events") && "POST".equals(ex.getRequestMethod())) {
                int status = gateway(path, ex.getRequestURI().getRawQuery(), readBody(ex));
                gatewayAnswers.add(status);
                send(ex, status, "application/json; charset=utf-8", gatewayEmptyBody ? new byte[0] : ("{\"code\":" + status + "}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // resource site

    private JSONObject resourceSite(String api, String body) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{base}", url));
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (Exception e) {
            return answer(400, "body is no JSON", null);
        }
        JSONObject client = request.optJSONObject("client");
        String caller = client == null ? "" : client.optString("caller");
        String secret = data.getJSONObject("apps").optString(caller, null);
        if (secret == null) {
            return answer(401, "unknown caller " + caller, null);
        }
        JSONObject requestData = request.optJSONObject("data");
        if (requestData == null || !md5(base64(requestData.toString() + secret)).equals(request.optString("sign"))) {
            return answer(403, "sign mismatch", null);
        }
        JSONArray sites = data.getJSONArray("sites");
        JSONArray asked = requestData.optJSONArray("siteList");
        JSONArray siteList = new JSONArray();
        switch (api) {
            case "getResIds": {
                JSONArray ids = new JSONArray();
                for (int i = 0; i < sites.length(); i++) {
                    ids.put(sites.getJSONObject(i).getString("siteId"));
                }
                // the site id list comes as a JSON string
                return answer(200, "success", new JSONObject().put("siteList", ids.toString()));
            }
            case "getBaseRes":
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject ask = asked.getJSONObject(i);
                    JSONObject site = site(sites, ask.optString("siteId"));
                    if (site == null) {
                        continue;
                    }
                    String version = site.getString("dataVer");
                    // a client that holds this version gets no frames again
                    JSONArray frames = version.equals(ask.optString("dataVer")) ? new JSONArray()
                            : site.optJSONArray("baseFrames") == null ? new JSONArray() : site.getJSONArray("baseFrames");
                    siteList.put(new JSONObject().put("siteId", site.getString("siteId")).put("dataVer", version).put("frameList", frames));
                }
                return answer(200, "success", new JSONObject().put("siteList", siteList));
            default: {
                JSONObject site = asked == null || asked.length() == 0 ? null : site(sites, asked.getJSONObject(0).optString("siteId"));
                if (site != null && site.optJSONArray("frames") != null && site.getJSONArray("frames").length() > 0) {
                    siteList.put(new JSONObject().put("siteId", site.getString("siteId")).put("dataVer", site.getString("dataVer"))
                            .put("frameList", site.getJSONArray("frames")));
                }
                return answer(200, "success", new JSONObject().put("siteList", siteList));
            }
        }
    }

    private static JSONObject site(JSONArray sites, String siteId) throws Exception {
        for (int i = 0; i < sites.length(); i++) {
            if (sites.getJSONObject(i).getString("siteId").equals(siteId)) {
                return sites.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject answer(int code, String message, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    // analytics gateway

    private int gateway(String path, String rawQuery, String body) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        String secret = data.getJSONObject("apps").optString(String.valueOf(q.get("access_key")), null);
        String signed = "access_key=" + q.get("access_key") + "&api_name=" + q.get("api_name") + "&compress=" + q.get("compress")
                + "&encode=" + q.get("encode") + "&tonce=" + q.get("tonce") + "&version=" + q.get("version");
        if (secret == null || !hmacSha256Hex(secret, "POST|" + path + "|" + signed).equals(q.get("signature"))) {
            return 403;
        }
        if (gatewayStatus != 200) {
            return gatewayStatus;
        }
        String json = body;
        try {
            if ("1".equals(q.get("encode"))) {
                byte[] bytes = Base64.getDecoder().decode(body.trim());
                json = "1".equals(q.get("compress"))
                        ? new String(new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes(), StandardCharsets.UTF_8)
                        : new String(bytes, StandardCharsets.UTF_8);
            }
            JSONArray events = new JSONArray(json);
            for (int i = 0; i < events.length(); i++) {
                gatewayEvents.add(events.getJSONObject(i));
                log.accept("gateway " + q.get("api_name") + ": " + events.getJSONObject(i).optString("event")
                        + " " + events.getJSONObject(i).optJSONObject("properties"));
            }
        } catch (Exception e) {
            return 400;
        }
        return 200;
    }

    static String hmacSha256Hex(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // helpers

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
