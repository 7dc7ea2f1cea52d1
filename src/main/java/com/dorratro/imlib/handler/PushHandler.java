/*
 * Routes data pushed by the server. Buffers that MsgUtils marks as responses have their message id
 * extracted and are handed to TaskHandler on this handler's looper to complete the waiting task.
 * Other buffers go straight to the push listener on the calling thread. Connection status changes
 * are always delivered through the looper.
 */
package com.dorratro.imlib.handler;

import android.os.Handler;
import android.os.Looper;

import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.listener.IMConnectStatusListener;
import com.dorratro.imlib.listener.IMPushMessageListener;
import com.dorratro.imlib.task.TaskHandler;
import com.dorratro.imlib.util.AdapterTgameUtils;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.MsgUtils;
import com.dorratro.imlib.util.ProtocolUtils;

/**
 * @Package : com.dorratro.imlib.handler
 * @Description :推送消息处理
 */
public class PushHandler extends Handler {

    private final String TAG = "PushHandler";

    public PushHandler(Looper looper) {
        super(looper);
    }

    /**
     * 处理服务器下发的数据：指令响应或推送消息
     */
    public void onPush(int cmdId, byte[] buffer, IMPushMessageListener pushListener) {
        final String contentJson = ProtocolUtils.getReceiveMsgContent(buffer);
        // buffer must be non-null, since its length is read here before any check.
        IMLog.i(TAG, "onPush cmdId:" + cmdId + " length:" + buffer.length + " json:" + contentJson);

        if (MsgUtils.isServerRespMsg(buffer)) {

            String msgID = AdapterTgameUtils.getRespMsgId(true, contentJson);
            this.post(() -> {
                //收到服务器返回指令的回调
                TaskHandler.getInstance().removeTask(cmdId, msgID, contentJson);
            });

        } else {
            //收到服务器推送消息
            if (pushListener != null) {
                // This call is not posted, so it runs on whichever thread called onPush.
                pushListener.onReceivedMessage(cmdId, contentJson);
            }
        }
    }

    /**
     * 回调连接状态改变
     */
    public void onConnectStatusChange(IMConnectStatus connectStatus, IMConnectStatusListener connectStatusListener) {
        this.post(() -> {
            //在主线程回调
            if (connectStatusListener != null) {
                connectStatusListener.onConnectStatusChange(connectStatus);
            }
        });
    }

}
