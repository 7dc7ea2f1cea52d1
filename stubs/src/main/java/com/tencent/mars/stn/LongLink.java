/*
 * Part of the Tencent Mars stand-in (see StnLogic), not a Mars API: the long link itself. Between
 * Mars.onCreate and Mars.onDestroy, StnLogic.makesureLongLinkConnected starts a session, which
 * opens a TCP connection to the address set by StnLogic.setLonglinkSvrAddr on a background thread.
 * - It reports CONNECTING, then asks getLongLinkIdentifyCheckBuffer for the login packet, sends it
 *   and hands the next inbound packet to onLongLinkIdentifyResp. Accepted, or no login asked for:
 *   CONNECTED. Refused: SERVER_FAILED, and the link stays closed until the next
 *   makesureLongLinkConnected.
 * - While connected, every inbound packet goes to onPush. A second thread takes the started tasks
 *   in order, asks req2Buf for each body, sends it and ends the task with onTaskEnd (tasks are
 *   send-only; replies arrive as pushes).
 * - When the connection fails or drops it reports SERVER_FAILED or SERVER_DOWN and connects again
 *   after RETRY_MS, or at once on makesureLongLinkConnected.
 * Packet on the wire: int32 BE body length | int32 BE cmdId | body.
 */
package com.tencent.mars.stn;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;

public final class LongLink {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long RETRY_MS = 2000;
    private static final int MAX_BODY = 16 << 20;
    // Mars' long-link status values, as reportConnectInfo passes them
    private static final int SERVER_FAILED = 2;
    private static final int CONNECTING = 3;
    private static final int CONNECTED = 4;
    private static final int SERVER_DOWN = 5;
    // Mars' error types, as onTaskEnd passes them
    private static final int ECT_OK = 0;
    private static final int ECT_SOCKET = 4;
    private static final int ECT_LOCAL = 9;

    private static final Object LOCK = new Object();
    private static final Deque<StnLogic.Task> tasks = new ArrayDeque<>();
    private static String host;
    private static int[] ports;
    private static boolean created;
    private static Session session;

    private LongLink() {
    }

    /** Called by Mars.onCreate: from now on the link may connect. */
    public static void onCreate() {
        synchronized (LOCK) {
            created = true;
        }
    }

    /** Called by Mars.onDestroy: closes the link and drops the queued tasks. */
    public static void onDestroy() {
        synchronized (LOCK) {
            created = false;
            tasks.clear();
            if (session != null) {
                session.close();
                session = null;
            }
        }
    }

    static void setAddress(String host, int[] ports) {
        synchronized (LOCK) {
            LongLink.host = host;
            LongLink.ports = ports.clone();
        }
    }

    static void makesureConnected() {
        synchronized (LOCK) {
            if (!created || host == null) {
                return;
            }
            if (session == null) {
                session = new Session(host, ports);
                session.start();
            } else {
                session.retry = true;
                LOCK.notifyAll();
            }
        }
    }

    static void add(StnLogic.Task task) {
        synchronized (LOCK) {
            tasks.add(task);
            LOCK.notifyAll();
        }
    }

    static void remove(int taskID) {
        synchronized (LOCK) {
            tasks.removeIf(t -> t.taskID == taskID);
        }
    }

    static void clear() {
        synchronized (LOCK) {
            tasks.clear();
        }
    }

    private static void write(DataOutputStream out, int cmdId, byte[] body) throws IOException {
        out.writeInt(body.length);
        out.writeInt(cmdId);
        out.write(body);
        out.flush();
    }

    private static byte[] read(DataInputStream in, int[] cmdId) throws IOException {
        int length = in.readInt();
        cmdId[0] = in.readInt();
        if (length < 0 || length > MAX_BODY) {
            throw new IOException("bad packet length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    /** One connection and its reconnects, until closed. Fields are guarded by LOCK. */
    private static final class Session {
        private final String host;
        private final int[] ports;
        private boolean closed;
        private boolean retry;
        private Socket socket;
        /** Set while connected and logged in; the sender thread writes tasks to it. */
        private DataOutputStream out;

        Session(String host, int[] ports) {
            this.host = host;
            this.ports = ports;
        }

        void start() {
            Thread link = new Thread(this::link, "mars-longlink");
            link.setDaemon(true);
            link.start();
            Thread sender = new Thread(this::send, "mars-longlink-send");
            sender.setDaemon(true);
            sender.start();
        }

        /** Called under LOCK. */
        void close() {
            closed = true;
            closeQuietly(socket);
            LOCK.notifyAll();
        }

        private boolean isClosed() {
            synchronized (LOCK) {
                return closed;
            }
        }

        private void report(int status) {
            if (!isClosed()) {
                StnLogic.callBack.reportConnectInfo(status, status);
            }
        }

        private void link() {
            for (int attempt = 0; ; attempt++) {
                Socket s = new Socket();
                synchronized (LOCK) {
                    if (closed) {
                        return;
                    }
                    socket = s;
                }
                report(CONNECTING);
                boolean up = false;
                try {
                    s.connect(new InetSocketAddress(host, ports[attempt % ports.length]), CONNECT_TIMEOUT_MS);
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    DataOutputStream o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    s.setSoTimeout(CONNECT_TIMEOUT_MS);
                    if (!identify(in, o)) {
                        report(SERVER_FAILED);
                        synchronized (LOCK) {
                            if (session == this) {
                                session = null;
                            }
                            close();
                        }
                        return;
                    }
                    s.setSoTimeout(0);
                    up = true;
                    report(CONNECTED);
                    synchronized (LOCK) {
                        out = o;
                        LOCK.notifyAll();
                    }
                    int[] cmdId = new int[1];
                    while (true) {
                        byte[] body = read(in, cmdId);
                        if (isClosed()) {
                            return;
                        }
                        StnLogic.callBack.onPush(cmdId[0], body);
                    }
                } catch (IOException e) {
                    // the connection failed or dropped
                }
                synchronized (LOCK) {
                    out = null;
                    closeQuietly(s);
                }
                report(up ? SERVER_DOWN : SERVER_FAILED);
                synchronized (LOCK) {
                    long end = System.currentTimeMillis() + RETRY_MS;
                    for (long left = RETRY_MS; !closed && !retry && left > 0; left = end - System.currentTimeMillis()) {
                        try {
                            LOCK.wait(left);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    retry = false;
                }
            }
        }

        private boolean identify(DataInputStream in, DataOutputStream o) throws IOException {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            ByteArrayOutputStream hash = new ByteArrayOutputStream();
            int[] cmdId = new int[1];
            if (StnLogic.callBack.getLongLinkIdentifyCheckBuffer(request, hash, cmdId) != StnLogic.ECHECK_NOW) {
                return true;
            }
            write(o, cmdId[0], request.toByteArray());
            byte[] response = read(in, new int[1]);
            return StnLogic.callBack.onLongLinkIdentifyResp(response, hash.toByteArray());
        }

        private void send() {
            while (true) {
                StnLogic.Task task;
                DataOutputStream o;
                synchronized (LOCK) {
                    while (!closed && (out == null || tasks.isEmpty())) {
                        try {
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (closed) {
                        return;
                    }
                    task = tasks.poll();
                    o = out;
                }
                StnLogic.ICallBack callBack = StnLogic.callBack;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int[] errCode = new int[1];
                if (!callBack.req2Buf(task.taskID, task.userContext, body, errCode, task.channelSelect)) {
                    callBack.onTaskEnd(task.taskID, task.userContext, ECT_LOCAL, errCode[0]);
                    continue;
                }
                try {
                    write(o, task.cmdID, body.toByteArray());
                    callBack.onTaskEnd(task.taskID, task.userContext, ECT_OK, 0);
                } catch (IOException e) {
                    callBack.onTaskEnd(task.taskID, task.userContext, ECT_SOCKET, -1);
                }
            }
        }

        private static void closeQuietly(Socket s) {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
