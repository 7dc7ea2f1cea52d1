/*
 * Bundles a Mars task with the message id, reply flag, timeout and callback that TaskHandler needs
 * to track and finish it.
 */
package com.dorratro.imlib.task;

import com.dorratro.imlib.listener.IMResultCallback;
import com.tencent.mars.stn.StnLogic;

import java.util.Map;

/**
 * mars task 封装类
 */
public class TaskWrapper {

    /**
     * 消息id
     */
    public String msgId;
    public Map<String, Object> msgMap;

    /**
     * mars 通信任务id（用于在task队列中取消任务）
     */
    public int taskId;

    /**
     * mars task
     */
    public StnLogic.Task task;

    /**
     * 是否需要等待服务器响应
     */
    public boolean isNeedServerResp;

    /**
     * 发送超时时间(毫秒)
     */
    public long sendTimeoutMs;

    /**
     * 发送结果回调
     */
    public IMResultCallback resultCallback;


    public TaskWrapper(StnLogic.Task task,String msgId, Map<String, Object> msgMap, boolean isNeedServerResp, long sendTimeout, IMResultCallback resultCallback) {
        this.task = task;
        // Copied once from task.taskID, and TaskHandler uses this copy for timers, lookups and
        // StnLogic.stopTask.
        this.taskId = task.taskID;
        // Key of the task in TaskHandler's map and the id carried in each result given to the
        // callback.
        this.msgId = msgId;
        this.msgMap = msgMap;
        this.isNeedServerResp = isNeedServerResp;
        // Becomes a timeout only when isNeedServerResp is true, passed to sendMessageDelayed as
        // milliseconds.
        this.sendTimeoutMs = sendTimeout;
        // May be null, in which case TaskHandler logs the result instead of delivering it.
        this.resultCallback = resultCallback;
    }

    @Override
    public String toString() {
        return "TaskWrapper{" +
                "msgId='" + msgId + '\'' +
                ", taskId=" + taskId +
                ", task=" + task +
                ", msgMap=" + msgMap +
                ", isNeedServerResp=" + isNeedServerResp +
                ", timeOutMs=" + sendTimeoutMs +
                ", resultCallback=" + resultCallback +
                '}';
    }


}
