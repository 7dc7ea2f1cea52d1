/*
 * Tracks in-flight Mars send tasks by message id and posts their results to callbacks on the main
 * thread. addTask registers a task and, when it waits for a server reply, schedules a delayed
 * message keyed by task id that acts as its timeout. A reply reaches removeTask, which cancels
 * that timer, while an expired timer reaches handleMessage, which stops the Mars task and reports
 * a timeout. Tasks needing no reply finish in endTask, and clear cancels everything still pending.
 */
package com.dorratro.imlib.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorratro.imlib.bean.IMRespBean;
import com.dorratro.imlib.constant.IMResultCode;
import com.dorratro.imlib.listener.IMResultCallback;
import com.dorratro.imlib.util.IMLog;
import com.tencent.mars.stn.StnLogic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @see TaskWrapper
 */
public class TaskHandler extends Handler {

    private final String TAG = "TaskHandler";

    /**
     * Single shared instance bound to the main looper, so timeouts and result callbacks run there.
     */
    private final static TaskHandler INSTANCE = new TaskHandler();

    /**
     * Keyed by msgId, and a ConcurrentHashMap so it can be read and changed from several threads.
     */
    private final Map<String, TaskWrapper> taskMap;

    private TaskHandler() {
        super(Looper.getMainLooper());
        taskMap = new ConcurrentHashMap<>();
    }

    public static TaskHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handleMessage(Message msg) {
        IMLog.e(TAG, "sendMsg timeout" + " taskID:" + msg.what + "  msgId:" + msg.obj + "  taskMap.size:" + taskMap.size());
        // Posted result runnables never reach handleMessage, so only timeout messages arrive here,
        // each carrying its msgId in obj.
        if (msg.obj instanceof String) {
            // Removing first means a late server reply finds no task in removeTask and produces no
            // second callback.
            TaskWrapper task = taskMap.remove(msg.obj);
            if (task != null) {
                stopTask(task.taskId);
                commonCallbackResult(task.resultCallback, IMRespBean.timeout(task.msgId));
            } else {
                IMLog.e(TAG, "task timeout callback: " + "task is null");
            }
            IMLog.i(TAG, "handleMessage" + " taskMap.size:" + taskMap.size());
        }
    }

    private void stopTask(int taskId) {
        StnLogic.stopTask(taskId);
    }

    public void addTask(TaskWrapper task) {
        IMLog.i(TAG, "addTask" + " taskId:" + task.taskId + "   msgId:" + task.msgId + "  cmdId:" + task.task.cmdID);
        // Only tasks that wait for a server reply get a timer; the others complete in endTask.
        if (task.isNeedServerResp) {
            // what holds the task id so removeTask can cancel this timer with
            // removeMessages(taskId), and obj holds the msgId used to find the task on expiry.
            Message msg = Message.obtain();
            msg.what = task.taskId;
            msg.obj = task.msgId;
            sendMessageDelayed(msg, task.sendTimeoutMs);
        }
        taskMap.put(task.msgId, task);
    }

    public void removeTask(int cmdID, String msgId, String respContent) {
        TaskWrapper task = taskMap.remove(msgId);
        IMLog.i(TAG, "removeTask msgId:" + msgId + "  cmdId:" + cmdID + " taskMap.size:" + taskMap.size());
        if (null != task) {
            removeMessages(task.taskId);
            commonCallbackResult(task.resultCallback, IMRespBean.sendMsgServerResp(task.msgId, cmdID, respContent));
        } else {
            IMLog.e(TAG, "removeTask task is null");
        }
    }

    public void clear() {
        IMLog.i(TAG, "clear()");
        // Drops pending timeouts and also any result callbacks already posted but not yet run.
        removeCallbacksAndMessages(null);
        for (TaskWrapper t : taskMap.values()) {
            stopTask(t.taskId);
            commonCallbackResult(t.resultCallback, IMRespBean.cancel(t.msgId));
        }
        taskMap.clear();
        IMLog.d(TAG, "clear() finish");
    }

    public TaskWrapper getTask(int taskId, Object userContext) {
        TaskWrapper task = null;
        // Without a String msgId the lookup scans all tasks by task id, and the result is null if
        // none matches.
        if (!(userContext instanceof String)) {
            IMLog.e(TAG, "getTask userContext is null");
            for (TaskWrapper t : taskMap.values()) {
                if (t.taskId == taskId) {
                    task = t;
                    break;
                }
            }
        } else {
            IMLog.i(TAG, "getTask userContext:" + userContext);
            task = taskMap.get(userContext);
        }

        return task;
    }

    /**
     * Mars ended the task. A task that waits for no server reply completes here, as a success once
     * it was sent and as failed otherwise; until then a retry still finds it.
     */
    public void endTask(int taskId, Object userContext, boolean sent) {
        TaskWrapper task = getTask(taskId, userContext);
        // 对于非服务端响应的消息,发送完成后回调结果
        if (task != null && !task.isNeedServerResp) {
            IMLog.i(TAG, "endTask sent:" + sent + ",remove task");
            commonCallbackResult(task.resultCallback, sent ? IMRespBean.success(task.msgId) : IMRespBean.obtain(IMResultCode.FAILED, task.msgId));
            // Removed after the result is posted; a task needing a server reply stays until
            // removeTask or its timeout.
            taskMap.remove(task.msgId);
        }
    }


    private void commonCallbackResult(final IMResultCallback resultCallback, final IMRespBean result) {
        if (resultCallback != null) {
            // Posted rather than called directly, so the callback runs on the main thread whatever
            // thread reported the result.
            post(() -> resultCallback.onResult(result));
        } else {
            IMLog.w(TAG, "commonCallbackResult resultCallback is null:" + result.toString());
        }
    }

}
