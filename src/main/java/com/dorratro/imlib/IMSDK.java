/*
 * Process-wide singleton that connects the Mars networking library to an IM long connection. init
 * validates its input, hands the login parameters and listeners to the Stn callback, registers the
 * three Mars callbacks, points Mars at the configured address and asks it to keep a long link
 * connected. sendMessage stamps each request map with a message id, wraps it in a Mars task, and
 * registers that task with TaskHandler before Mars starts it. onDestroy tears that state down
 * again. isInit gates sendMessage, onDestroy and triggerReconnect, and results produced in this
 * class are posted to the main thread.
 */
package com.dorratro.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.bean.IMRespBean;
import com.dorratro.imlib.callback.AppLogicCallBack;
import com.dorratro.imlib.callback.SdtLogicCallBack;
import com.dorratro.imlib.callback.StnLogicCallBack;
import com.dorratro.imlib.config.IMConfig;
import com.dorratro.imlib.constant.IMResultCode;
import com.dorratro.imlib.listener.IMConnectStatusListener;
import com.dorratro.imlib.listener.IMLoginStatusListener;
import com.dorratro.imlib.listener.IMPushMessageListener;
import com.dorratro.imlib.listener.IMResultCallback;
import com.dorratro.imlib.task.TaskHandler;
import com.dorratro.imlib.task.TaskWrapper;
import com.dorratro.imlib.util.AdapterTgameUtils;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.MsgUtils;
import com.qw.flutter.xlog.XLogConfig;
import com.qw.flutter.xlog.XLogWrapper;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import java.util.Map;

public class IMSDK {

    /**
     * Created eagerly, and the constructor is private, so this is the only instance.
     */
    private static final IMSDK INSTANCE = new IMSDK();
    private final String TAG = "IMSDK";
    /**
     * Result callbacks run on the main thread, whichever thread called init or sendMessage.
     */
    private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only at the end of a successful init, and false again in onDestroy.
     */
    private boolean isInit = false;
    /**
     * Changed only by setLoginSuccess or by onDestroy(true), so it survives a re-init, which calls
     * onDestroy(false).
     */
    private boolean isLoginSuccess = false;
    private Context appContext;
    // mars
    private final AppLogicCallBack appLogicCallBack = new AppLogicCallBack();
    /**
     * These callback objects are final, so every init registers the same instances again and only
     * their listeners and login parameters are replaced.
     */
    private final StnLogicCallBack stnLogicCallBack = new StnLogicCallBack();
    private final SdtLogicCallBack sdtLogicCallBack = new SdtLogicCallBack();

    private IMSDK() {
    }

    public static IMSDK getInstance() {
        return INSTANCE;
    }

    /**
     * im sdk初始化
     *
     * @param context             应用上下文
     * @param imConfig            配置参数
     * @param loginParams         登录参数
     * @param xlogConfig          xlog参数
     * @param pushMessageListener 长连接服务端推送的消息的监听
     * @param connectStatusListener 长连接状态监听
     * @param loginStatusListener 登录状态监听
     * @param resultCallback      初始化结果回调
     */
    public synchronized void init(Context context, IMConfig imConfig, Map<String, Object> loginParams, XLogConfig xlogConfig,
                                  IMPushMessageListener pushMessageListener, IMConnectStatusListener connectStatusListener,
                                  IMLoginStatusListener loginStatusListener, IMResultCallback resultCallback) {

        // Runs before the parameter checks, so logging is set up even when init then fails.
        XLogWrapper.getInstance().init(context, xlogConfig);


        // On bad input, no state changes and the callback gets IM_PARAMS_ERROR with a freshly
        // generated id.
        if (imConfig == null || !imConfig.checkData() || loginParams == null) {
            IMLog.e(TAG, "init params error");
            commonCallBackResult(resultCallback, MsgUtils.generateMessageId(), IMResultCode.IM_PARAMS_ERROR);
            return;
        }

        appContext = context.getApplicationContext();

        // A second init first tears down the running session but keeps the login flag.
        if (isInit) {
            onDestroy(false);
        }

        // 记录初始化参数
        IMLog.i(TAG, "init imConfig:" + imConfig.toString());
        IMLog.i(TAG, "init loginParams:" + loginParams.toString());

        // The listeners are in place before the callbacks are registered and the link is started,
        // so the first connection events reach the new listeners.
        stnLogicCallBack.setLoginParams(loginParams);
        stnLogicCallBack.setPushMessageListener(pushMessageListener);
        stnLogicCallBack.setConnectStatusListener(connectStatusListener);
        stnLogicCallBack.setLoginStatusListener(loginStatusListener);

        // mars设置回调并初始化
        AppLogic.setCallBack(appLogicCallBack);
        StnLogic.setCallBack(stnLogicCallBack);
        SdtLogic.setCallBack(sdtLogicCallBack);
        Mars.init(appContext, new Handler(Looper.getMainLooper()));
        // Mars receives a single-port list built from the configured port.
        StnLogic.setLonglinkSvrAddr(imConfig.ip, new int[]{imConfig.port});

        // The sequence is: create Mars, mark the app as in the foreground, then request the long
        // link.
        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();

        // SUCCESS means the setup calls returned. Connection progress comes separately, through
        // the listeners stored on stnLogicCallBack.
        isInit = true;
        commonCallBackResult(resultCallback, MsgUtils.generateMessageId(), IMResultCode.SUCCESS);
        IMLog.i(TAG, "init finish");

    }

    /**
     * 发送消息，不处理mars 短连接的情况
     *
     * @param cmdID            消息命令id
     * @param msgMap           消息内容
     * @param sendTimeoutMs    发送超时时间，小于2000取2000，大于10000取10000
     * @param isNeedServerResp 是否需要服务端回复
     * @param resultCallback   发送消息结果回调
     */
    public synchronized void sendMessage(final int cmdID, Map<String, Object> msgMap, long sendTimeoutMs, boolean isNeedServerResp,
                                         IMResultCallback resultCallback) {

        // 从请求map取出，如果有则不用再设置(上报msgReceiveToAck需要用到)
        String msgId = AdapterTgameUtils.getMsgIdForRequestParamsMap(msgMap);
        // True when no content.msgId could be read. For example, a null msgMap makes the lookup
        // fail and return null, so an id is generated, and the caller still receives that id with
        // the IM_PARAMS_ERROR below.
        boolean isNeedSetMsgToParams = msgId == null;
        if (isNeedSetMsgToParams) {
            // channel里没有请求体则生成,有则用channel的
            msgId = MsgUtils.generateMessageId();
        }

        // The id is resolved before this check, so even the not-initialized error carries the id
        // the caller will see.
        if (!checkInitStatus(resultCallback, msgId, "sendMessage")) {
            return;
        }

        IMLog.i(TAG, "sendMessage cmdId:" + cmdID + ",msgMap:" + msgMap + ",sendTimeoutMs:" + sendTimeoutMs + ",isNeedServerResp:" + isNeedServerResp);

        if (msgMap == null) {
            IMLog.e(TAG, "sendMessage params error");
            commonCallBackResult(resultCallback, msgId, IMResultCode.IM_PARAMS_ERROR);
            return;
        }

        // 没有放msgId到请求体中
        if (isNeedSetMsgToParams && !AdapterTgameUtils.putMsgIdToRequestParamsMap(true, msgId, msgMap)) {
            // Reached when content is missing or is not a Map, so the generated id could not be
            // written into the request.
            IMLog.e(TAG, "sendMessage put msgId params error");
            commonCallBackResult(resultCallback, msgId, IMResultCode.IM_PARAMS_ERROR);
            return;
        }

        // Clamped to 2000..10000 ms. For example, 500 becomes 2000, 15000 becomes 10000, and 5000
        // stays 5000.
        long checkSendTimeout = MsgUtils.checkSendTimeout(sendTimeoutMs);
        StnLogic.Task netTask = new StnLogic.Task();
        netTask.cmdID = cmdID;
        // 只走长连接
        netTask.channelSelect = 2;
        netTask.limitFlow = false;
        netTask.limitFrequency = false;
        // The task is send-only and skips authentication, and the checks on traffic amount and
        // frequency are turned off.
        netTask.sendOnly = true;
        netTask.needAuthed = false;
        // Tags the Mars task with the same msgId that keys the TaskWrapper.
        netTask.userContext = msgId;

        TaskWrapper taskWrapper = new TaskWrapper(netTask, msgId, msgMap, isNeedServerResp, checkSendTimeout, resultCallback);
        // The wrapper is registered before startTask, so anything the task triggers can already
        // find it.
        TaskHandler.getInstance().addTask(taskWrapper);
        StnLogic.startTask(netTask);
    }

    /**
     * 释放
     *
     * @param isResetLoginStatus 是否重置登录状态
     */
    public synchronized void onDestroy(boolean isResetLoginStatus) {

        // Without a prior init, this only logs an error and returns. No callback is made.
        if (!checkInitStatus("onDestroy")) {
            return;
        }

        stnLogicCallBack.onDestroy();

        // Buffered log output is flushed before tasks are cleared and Mars is shut down.
        XLogWrapper.getInstance().appenderFlush();

        // 清除任务，会发送超时结果给上层
        TaskHandler.getInstance().clear();
        // TaskHandler's queue is emptied first, then Mars's own task queue.
        StnLogic.clearTask();
        // mars threadKill
        Mars.onDestroy();

        // init passes false here, so only an explicit external teardown clears the login flag.
        if (isResetLoginStatus) {
            isLoginSuccess = false;
            IMLog.i(TAG, "onDestroy 重置登录状态");
        }

        isInit = false;
    }

    /**
     * 网络重连
     */
    void triggerReconnect() {

        // Package-private. If the SDK is not initialized, this only logs and returns.
        if (!checkInitStatus("triggerReconnect")) {
            return;
        }

        // 设置前台
        BaseEvent.onForeground(true);
        // mars
        StnLogic.makesureLongLinkConnected();
    }


    /**
     * Not synchronized. It returns whatever setLoginSuccess or onDestroy(true) last wrote.
     */
    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    /**
     * 外部设置登录状态
     *
     * @param loginSuccess 登录状态
     */
    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * 判断初始化状态
     *
     * @return true 已经初始化
     */
    private synchronized boolean checkInitStatus(IMResultCallback resultCallback, final String msgId, String methodName) {
        if (isInit) {
            IMLog.i(TAG, methodName + "()");
        } else {
            IMLog.e(TAG, "call " + methodName + "(), IM not initialized!!!");
            commonCallBackResult(resultCallback, null != msgId ? msgId : MsgUtils.generateMessageId(), IMResultCode.IM_NO_INIT_ERROR);
        }
        return isInit;
    }

    /**
     * With a null callback, a failed check is only logged.
     */
    private boolean checkInitStatus(String methodName) {
        return checkInitStatus(null, null, methodName);
    }

    /**
     * Posts the result to the main looper. A null callback is not an error: the code is logged at
     * warn level and dropped.
     */
    private void commonCallBackResult(IMResultCallback resultCallback, String msgId, IMResultCode code) {
        if (resultCallback != null) {
            MAIN_HANDLER.post(() -> {
                resultCallback.onResult(IMRespBean.obtain(code, msgId));
            });
        } else {
            IMLog.w(TAG, "commonCallResult resultCallback is null:" + code.toString());
        }
    }


    /**
     * Both status getters delegate to stnLogicCallBack.
     */
    public IMConnectStatus getIMConnectStatus() {
        return stnLogicCallBack.getImConnectStatus();
    }

    public int getReconnectedCount() {
        return stnLogicCallBack.getReconnectedCount();
    }

}
