/*
 * Helpers shared by the IM layer: generating message ids, reading reply ids, clamping send
 * timeouts, mapping Mars connection codes to IMConnectStatus, detecting server replies, and
 * building a log directory. The only state is the log path, which is cached on first use.
 */
package com.dorratro.imlib.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.constant.ServerConst;

import java.io.File;
import java.util.UUID;

public class MsgUtils {

    /**
     * Computed on first call and then reused, so the Context passed to later calls is ignored.
     */
    private static String LOG_PATH;

    private static final long MIN_SEND_TIMEOUT = 2000L;
    private static final long MAX_SEND_TIMEOUT = 10000L;

    public static String getLogPath(Context context) {
        if (TextUtils.isEmpty(LOG_PATH)) {
            // Resolves to the app's external files directory followed by a separator and "xlog".
            LOG_PATH = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "xlog";
        }
        return LOG_PATH;
    }

    /**
     * 是否主线程
     */
    public static boolean isMainThread() {
        // Compares looper identity. A thread with no looper gets null from myLooper and so returns
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * Returns null instead of throwing when parsing fails.
     */
    private static <T> T parseObject(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 得到返回体里的消息id
     */
    public static String getRespMsgId(String respJson) {
        String id = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(respJson);
            id = jsonObject.getString("msgId");
        } catch (Exception e) {
            IMLog.e("MsgUtils", "getRespMsgId:" + e.getMessage());
        }
        // 返回消息id肯定不能为null
        return null == id ? "" : id;
    }

    /**
     * 生成发送消息的msgId
     */
    public static String generateMessageId() {
        // A random UUID with its four hyphens removed, so 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 状态相关得到连接状态枚举
     */
    public static IMConnectStatus getIMConnectStatus(int connectType){
        // Any code matching none of the listed statuses, including unknown ones, maps to
        // DISCONNECT.
        if (connectType == IMConnectStatus.NETWORK_UNKNOWN.status) {
            return IMConnectStatus.NETWORK_UNKNOWN;
        } else if (connectType == IMConnectStatus.NETWORK_UNAVAILABLE.status) {
            return IMConnectStatus.NETWORK_UNAVAILABLE;
        } else if (connectType == IMConnectStatus.GATEWAY_FAILED.status) {
            return IMConnectStatus.GATEWAY_FAILED;
        } else if (connectType == IMConnectStatus.SERVER_FAILED.status) {
            return IMConnectStatus.SERVER_FAILED;
        } else if (connectType == IMConnectStatus.CONNECTING.status) {
            return IMConnectStatus.CONNECTING;
        } else if (connectType == IMConnectStatus.CONNECTED.status) {
            return IMConnectStatus.CONNECTED;
        } else if (connectType == IMConnectStatus.SERVER_DOWN.status) {
            return IMConnectStatus.SERVER_DOWN;
        } else {
            return IMConnectStatus.DISCONNECT;
        }
    }

    /**
     * 是否为服务器回复的消息
     */
    public static boolean isServerRespMsg(byte[] respBytes) {
        // Classifies the message by the type that ProtocolUtils reads from the raw bytes.
        return ServerConst.RECEIVED_MSG_TYPE_RESP == ProtocolUtils.getReceiveMsgType(respBytes);
    }

    /**
     * Bounds a requested timeout to 2000..10000 ms. For example, 0 gives 2000, 12000 gives 10000,
     * and 3000 is returned unchanged.
     */
    public static long checkSendTimeout(long sendTimeout) {
        if (sendTimeout < MIN_SEND_TIMEOUT) {
            sendTimeout = MIN_SEND_TIMEOUT;
        } else if (sendTimeout > MAX_SEND_TIMEOUT) {
            sendTimeout = MAX_SEND_TIMEOUT;
        }
        return sendTimeout;
    }
}
