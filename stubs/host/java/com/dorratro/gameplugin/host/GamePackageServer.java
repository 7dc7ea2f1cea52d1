/*
 * Plain stand-in for the game platform's package CDN (not part of the app, not a test): an HTTP
 * server on 127.0.0.1 that serves
 *   /game.zip    a small game package: a placeholder game folder (main.js, project.json, src/)
 *   /tt-inner.js a TT JS file, for getInnterJs
 * Any other path is 404. The bodies are built once and are the same on every run, so their MD5s
 * (zipMd5(), ttJsMd5()) are fixed. The port is
 * -Dgame.server.port (0, any free port, by default).
 */
package com.dorratro.gameplugin.host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GamePackageServer {

    /** The game folder the zip holds: entry name to text. */
    public static final Map<String, String> GAME_FILES = new LinkedHashMap<>();

    static {
        GAME_FILES.put("main.js", "// placeholder game: entry script\nwindow.boot && window.boot();\n");
        GAME_FILES.put("project.json", "{\"name\":\"placeholder-game\",\"version\":\"1.0.0\"}\n");
        GAME_FILES.put("src/settings.js", "// placeholder game: settings\nwindow._CCSettings = {};\n");
    }

    private static final byte[] TT_JS = "// stand-in TT JS file served by GamePackageServer\n"
            .getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final byte[] zip;
    /** Requests served, by path. */
    public final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();
    /** Prints each request served; the console prints, tests leave it quiet. */
    public volatile java.util.function.Consumer<String> printer = r -> { };

    private GamePackageServer(HttpServer server, byte[] zip) {
        this.server = server;
        this.zip = zip;
    }

    public static GamePackageServer start() throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("game.server.port", 0)), 0);
        GamePackageServer s = new GamePackageServer(http, gameZip());
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            s.hits.merge(path, 1, Integer::sum);
            byte[] body = "/game.zip".equals(path) ? s.zip : "/tt-inner.js".equals(path) ? TT_JS : null;
            s.printer.accept("game package server: " + exchange.getRequestMethod() + " " + path + " "
                    + (body == null ? "404" : "200, " + body.length + " bytes"));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".zip") ? "application/zip" : "application/javascript");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String zipUrl() {
        return baseUrl() + "/game.zip";
    }

    public String ttJsUrl() {
        return baseUrl() + "/tt-inner.js";
    }

    public String zipMd5() {
        return md5(zip);
    }

    public String ttJsMd5() {
        return md5(TT_JS);
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] gameZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : GAME_FILES.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                entry.setTimeLocal(java.time.LocalDateTime.of(2020, 1, 1, 0, 0));
                zip.putNextEntry(entry);
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
