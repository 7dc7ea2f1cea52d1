/*
 * Local stand-in for the IM long-link server (the host's part, not the app's, not a test). Listens
 * on 127.0.0.1; the console starts it on -Dim.server.port (ephemeral by default) and prints the
 * address. Each packet is int32 BE body length | int32 BE cmdId | body, and the body is the app
 * frame: cmdId int32 BE | msgType byte (0 message, 1 reply) | length int32 BE | JSON (UTF-8).
 * - Login (cmdId 101) succeeds when the login params carry a non-empty "token": it is answered with
 *   2104 {"code":0}; otherwise with 2103 {"code":401,"msg":"token required"}.
 * - Any other message from a logged-in client is answered with msgType 1, the same cmdId and
 *   {"code":0,"content":<its content>}, which carries its msgId back, unless its content has
 *   "noReply":true. With "broadcast":true in its content it is also pushed, msgType 0, same cmdId,
 *   {"content":<its content>}, to every logged-in client.
 */
package com.dorratro.imlib.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer implements Closeable {

    private static final int LOGIN_REQ = 101;
    private static final int LOGIN_FAIL = 2103;
    private static final int LOGIN_OK = 2104;

    private final ServerSocket serverSocket;
    private final Set<DataOutputStream> loggedIn = ConcurrentHashMap.newKeySet();

    private ImServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "im-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server on 127.0.0.1 and the port, or an ephemeral port for 0. */
    public static ImServer start(int port) throws IOException {
        return new ImServer(port);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread client = new Thread(() -> serve(socket), "im-server-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out;
        try {
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            return;
        }
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                int length = in.readInt();
                in.readInt(); // the packet's cmdId; the app frame inside carries its own
                byte[] body = new byte[length];
                in.readFully(body);
                ByteBuffer frame = ByteBuffer.wrap(body);
                int cmdId = frame.getInt();
                frame.get(); // msgType
                byte[] json = new byte[frame.getInt()];
                frame.get(json);
                JSONObject message = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
                if (cmdId == LOGIN_REQ) {
                    String token = message.getString("token");
                    if (token != null && !token.isEmpty()) {
                        send(out, LOGIN_OK, 1, "{\"code\":0}");
                        loggedIn.add(out);
                    } else {
                        send(out, LOGIN_FAIL, 1, "{\"code\":401,\"msg\":\"token required\"}");
                    }
                    continue;
                }
                if (!loggedIn.contains(out)) {
                    continue;
                }
                JSONObject content = message.getJSONObject("content");
                if (content == null || !content.getBooleanValue("noReply")) {
                    JSONObject reply = new JSONObject();
                    reply.put("code", 0);
                    reply.put("content", content);
                    send(out, cmdId, 1, reply.toJSONString());
                }
                if (content != null && content.getBooleanValue("broadcast")) {
                    JSONObject push = new JSONObject();
                    push.put("content", content);
                    for (DataOutputStream client : loggedIn) {
                        send(client, cmdId, 0, push.toJSONString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client left or sent what is not a frame
        } finally {
            loggedIn.remove(out);
        }
    }

    private static void send(DataOutputStream out, int cmdId, int msgType, String json) {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(9 + content.length);
        frame.putInt(cmdId).put((byte) msgType).putInt(content.length).put(content);
        try {
            synchronized (out) {
                out.writeInt(frame.capacity());
                out.writeInt(cmdId);
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException ignored) {
            // that client is gone; its own thread ends it
        }
    }
}
