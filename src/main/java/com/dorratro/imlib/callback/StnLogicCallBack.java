/*
 * Bridges Mars stn callbacks to the SDK's handlers and the app's listeners. Outgoing tasks are
 * packed by SendHandler in req2Buf and finished through TaskHandler in onTaskEnd, while incoming
 * data goes to PushHandler. The long-link identify step sends the login and checks its reply
 * through LoginHandler, using the stored login params. Listeners and login params come from the
 * setters and should be set before connecting. onDestroy clears them and resets the cached connect
 * status and the reconnect count.
 */
package com.dorratro.imlib.callback;

import android.os.Looper;

import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.handler.LoginHandler;
import com.dorratro.imlib.handler.PushHandler;
import com.dorratro.imlib.handler.SendHandler;
import com.dorratro.imlib.listener.IMConnectStatusListener;
import com.dorratro.imlib.listener.IMLoginStatusListener;
import com.dorratro.imlib.listener.IMPushMessageListener;
import com.dorratro.imlib.task.TaskHandler;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.MsgUtils;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class StnLogicCallBack implements StnLogic.ICallBack {

    private final String TAG = getClass().getSimpleName();

    private IMPushMessageListener pushMessageListener;

    private IMConnectStatusListener connectStatusListener;

    private IMLoginStatusListener loginStatusListener;

    private Map<String, Object> loginParams;

    /**
     * Holds the last reported long-link status. It starts at DISCONNECT and is reset to it, so the
     * first report that differs reaches the listener.
     */
    private IMConnectStatus imConnectStatus = IMConnectStatus.DISCONNECT;

    /**
     * Both handlers use the main looper, so any work they post, including listener calls, runs on
     * the main thread.
     */
    private final PushHandler onPushHandler = new PushHandler(Looper.getMainLooper());

    private final LoginHandler onLoginHandler = new LoginHandler(Looper.getMainLooper());

    private final SendHandler onSendHandler = new SendHandler();


    public void setPushMessageListener(IMPushMessageListener pushListener) {
        pushMessageListener = pushListener;
    }

    public void setConnectStatusListener(IMConnectStatusListener statusListener) {
        connectStatusListener = statusListener;
    }

    public void setLoginStatusListener(IMLoginStatusListener loginListener) {
        loginStatusListener = loginListener;
    }

    public void setLoginParams(Map<String, Object> loginParams) {
        this.loginParams = loginParams;
    }

    public IMConnectStatus getImConnectStatus() {
        return imConnectStatus;
    }

    public int getReconnectedCount () {
        return onLoginHandler.getReconnectedCount();
    }


    @Override
    public String[] onNewDns(String host) {
        IMLog.i(TAG, "onNewDns host:" + host);
        // Supplies no addresses for the host.
        return null;
    }

    @Override
    public void onPush(int cmdId, byte[] buffer) {
        onPushHandler.onPush(cmdId, buffer, pushMessageListener);
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        IMLog.i(TAG, "req2Buf taskID:" + taskID + ", userContext:" + userContext);
        return onSendHandler.onPackageSendMsg(taskID, userContext, reqBuffer, errCode, channelSelect);
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        IMLog.i(TAG, "buf2Resp taskID:" + taskID);
        // Responses are not parsed here. Server replies arrive through onPush and are matched to
        // tasks there, and every task gets RESP_FAIL_HANDLE_NORMAL.
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        IMLog.i(TAG, "onTaskEnd taskID:" + taskID
                + "   errType:" + errType
                + "   errCode:" + errCode);
        // errType 0 is Mars' ECT_OK: the task was sent.
        TaskHandler.getInstance().endTask(taskID, userContext, errType == 0);
        // The incoming errCode is passed back unchanged.
        return errCode;
    }

    @Override
    public void trafficData(int send, int recv) {
        IMLog.i(TAG, "trafficData send:" + send + "   recv:" + recv);
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        IMConnectStatus connectStatus = MsgUtils.getIMConnectStatus(longlinkstatus);
        IMLog.i(TAG, "reportConnectInfo status:" + status + "    longlinkstatus:" + longlinkstatus + "  " + connectStatus.toString());
        // Only a change in the status field notifies the listener. After the first change,
        // repeated reports that map to the same status produce no further calls.
        if (connectStatus.status != imConnectStatus.status) {
            imConnectStatus = connectStatus;
            onPushHandler.onConnectStatusChange(connectStatus, connectStatusListener);
        }
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        // Uses the params given to setLoginParams. While they are null, the handler writes no
        // identify packet and returns ECHECK_NEXT.
        return onLoginHandler.onLoginSocket(loginParams, identifyReqBuf, hashCodeBuffer, reqRespCmdID);
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        // Returns whether the response cmd id is the login-success id, while the listener calls
        // are posted to the main thread.
        return onLoginHandler.onLoginResp(loginParams, buffer, hashCodeBuffer, connectStatusListener, loginStatusListener);
    }

    @Override
    public void requestDoSync() {
        IMLog.i(TAG, "requestDoSync");
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        IMLog.i(TAG, "requestNetCheckShortLinkHosts");
        return new String[0];
    }

    @Override
    public boolean isLogoned() {
        IMLog.i(TAG, "isLogoned");
        // Always reports logged in, and makesureAuthed always reports authed, whatever the login
        // response was.
        return true;
    }


    @Override
    public boolean makesureAuthed() {
        return true;
    }

    @Override
    public void reportTaskProfile(String taskProfile) {
        IMLog.i(TAG, "reportTaskProfile:" + taskProfile);
    }

    public void onDestroy() {
        // With the listeners cleared, later Mars callbacks find null listeners, and the handlers
        // skip those.
        onLoginHandler.resetConnectedCount();
        setLoginParams(null);
        setPushMessageListener(null);
        setConnectStatusListener(null);
        setLoginStatusListener(null);
        imConnectStatus = IMConnectStatus.DISCONNECT;
    }

}
