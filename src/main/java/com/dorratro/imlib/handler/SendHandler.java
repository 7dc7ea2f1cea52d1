/*
 * Packs an outgoing task into bytes when Mars asks for a request buffer. The task is found in
 * TaskHandler by id and context, and its message map is serialized to JSON and framed with the
 * task's cmd id.
 */
package com.dorratro.imlib.handler;

import com.alibaba.fastjson.JSON;
import com.dorratro.imlib.task.TaskHandler;
import com.dorratro.imlib.task.TaskWrapper;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.ProtocolUtils;

import java.io.ByteArrayOutputStream;

public class SendHandler{

    private final String TAG = "SendHandler";

    public SendHandler() {

    }

    /**
     * req了发送消息的指令后回调,包装要发送的信息
     */
    public boolean onPackageSendMsg(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        final TaskWrapper taskWrapper = TaskHandler.getInstance().getTask(taskID, userContext);
        // If the task or its message map is missing, nothing is written and false is returned.
        if (taskWrapper == null || taskWrapper.msgMap == null) {
            IMLog.e(TAG, "req2Buf taskWrapper is null");
            return false;
        }
        try {
            String content = JSON.toJSONString(taskWrapper.msgMap);
            IMLog.i(TAG, "req2Buf SendCmdBean taskID:" + taskID + "   content:" + content);
            reqBuffer.write(ProtocolUtils.packageToBeByteArraySentMsg(taskWrapper.task.cmdID, content));
            return true;
        } catch (Exception exception) {
            IMLog.e(TAG, "err:" + exception.getMessage());
        }
        // Reached only after a serialization or write exception, and the buffer may then be partly
        // written.
        return false;
    }
}
