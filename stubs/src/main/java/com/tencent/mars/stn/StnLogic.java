/*
 * Plain stand-in for Tencent Mars' network module STN (com.tencent.mars.stn.StnLogic), which is
 * native code and not served. Only the members the app calls or implements; it loads no native
 * library. The long link behind it is real and runs on background threads: see LongLink.
 */
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {

    /** getLongLinkIdentifyCheckBuffer: send the identify (login) packet now, or not this time. */
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    /** buf2Resp: the response was handled. */
    public static final int RESP_FAIL_HANDLE_NORMAL = 0;

    public static class Task {
        private static final AtomicInteger NEXT_TASK_ID = new AtomicInteger(1);

        public int taskID = NEXT_TASK_ID.getAndIncrement();
        public int cmdID;
        public int channelSelect;
        public boolean sendOnly;
        public boolean needAuthed;
        public boolean limitFlow;
        public boolean limitFrequency;
        public Object userContext;
    }

    public interface ICallBack {
        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        boolean makesureAuthed();

        void reportTaskProfile(String taskProfile);
    }

    static volatile ICallBack callBack;

    public static void setCallBack(ICallBack callBack) {
        StnLogic.callBack = callBack;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        LongLink.setAddress(host, ports);
    }

    /** Connects the long link if it is not, or makes a waiting reconnect happen now. */
    public static void makesureLongLinkConnected() {
        LongLink.makesureConnected();
    }

    /** Queues the task; it is sent, in order, once the link is up and logged in. */
    public static void startTask(Task task) {
        LongLink.add(task);
    }

    /** Drops the task if it has not been sent yet. */
    public static void stopTask(int taskID) {
        LongLink.remove(taskID);
    }

    public static void clearTask() {
        LongLink.clear();
    }
}
