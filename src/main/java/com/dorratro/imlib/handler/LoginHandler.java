/*
 * Builds the login packet for the long-link identify step and handles the reply. onLoginSocket
 * serializes the login params to JSON and packs them under the login request cmd id. onLoginResp
 * decides success from the reply's cmd id and posts the outcome to the looper. There, the SDK's
 * login flag tells a first login apart from a reconnect. The reconnect counter changes only in
 * that posted work and in resetConnectedCount.
 */
package com.dorratro.imlib.handler;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dorratro.imlib.IMSDK;
import com.dorratro.imlib.constant.ServerConst;
import com.dorratro.imlib.listener.IMConnectStatusListener;
import com.dorratro.imlib.listener.IMLoginStatusListener;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.ProtocolUtils;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * @Package : com.dorratro.imlib.handler
 * @Description : 登录请求
 */
public class LoginHandler extends Handler {

    private final String TAG = "LoginHandler";

    //重连次数统计
    private int reconnectedCount = 0;

    public LoginHandler(Looper looper) {
        super(looper);
    }

    /**
     * 连接建立成功，登录请求
     */
    public int onLoginSocket(Map<String, Object> loginParams, ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        try {
            // Without params, no identify packet is written and ECHECK_NEXT is returned. A
            // serialization or write failure below ends the same way.
            if (loginParams == null) {
                return StnLogic.ECHECK_NEXT;
            }
            String jsonData = JSON.toJSONString(loginParams);
            IMLog.i(TAG, "getLongLinkIdentifyCheckBuffer params:" + jsonData);
            // Only identifyReqBuf is filled, and hashCodeBuffer and reqRespCmdID are left as
            // passed in.
            identifyReqBuf.write(ProtocolUtils.packageToBeByteArraySentMsg(ServerConst.CMDID_LOGIN_REQ, jsonData));
            identifyReqBuf.flush();
            return StnLogic.ECHECK_NOW;
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.e(TAG, "getLongLinkIdentifyCheckBuffer data error:" + e.getMessage());
        }
        return StnLogic.ECHECK_NEXT;
    }

    /**
     * 接收登录的响应
     */
    public boolean onLoginResp(Map<String, Object> loginParams, byte[] buffer, byte[] hashCodeBuffer, IMConnectStatusListener connectListener, IMLoginStatusListener loginListener) {
        final int loginRespId = ProtocolUtils.getReceiveCmdId(buffer);
        final String contentJson = ProtocolUtils.getReceiveMsgContent(buffer);
        //判断是否登录成功
        boolean isSuccess = ServerConst.CMDID_LOGIN_SUCC_RESP == loginRespId;
        IMLog.i(TAG, "onLongLinkIdentifyResp login isSuccess:" + isSuccess + "  loginRespId:" + loginRespId + "  contentJson:" + contentJson);
        this.post(() -> {
            // The flag is read on the looper before it is set below, so true means an earlier
            // login already succeeded and this one is a reconnect. For example, on the first
            // success the flag is false, the count resets to 0 and onLoginSuccess fires. On the
            // next success the flag is true, the count becomes 1 and onReconnected(1) fires.
            boolean isReconnected = IMSDK.getInstance().isLoginSuccess();
            if (isSuccess) {
                //登录成功
                IMSDK.getInstance().setLoginSuccess(true);
                if (isReconnected) {
                    //重连登录成功的回调
                    IMLog.e(TAG, "IM断线重连登录成功");
                    reconnectedCount += 1;
                    if (connectListener != null) {
                        connectListener.onReconnected(reconnectedCount);
                    }
                } else {
                    //首次登录成功
                    IMLog.i(TAG, "IM登录成功");
                    resetConnectedCount();
                    if (loginListener != null) {
                        loginListener.onLoginSuccess();
                    }
                }
            } else {
                //登录失败
                IMLog.e(TAG, "IM登录响应失败：" + contentJson);
                // A failure leaves the login flag unchanged, so a later success after an earlier
                // login still counts as a reconnect.
                if (loginListener != null) {
                    loginListener.onLoginFail(loginRespId, contentJson);
                }
            }
        });
        // Returned at once, before the posted listener calls run.
        return isSuccess;
    }

    //重连计数置零
    public void resetConnectedCount() {
        reconnectedCount = 0;
    }

    public int getReconnectedCount() {
        return reconnectedCount;
    }
}
