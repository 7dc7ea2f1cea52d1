/*
 * Queues analytics events and uploads them to a server from two background threads. Callers either
 * store an event in the database adapter (enqueueEventMessage) or put it in an in-memory queue
 * (enqueueRealtimeEventMessage). Each path then posts a message code to its own Worker, whose
 * handler calls sendData or sendRealtimeData. Both senders check the network, the send policy and
 * the process flags, then loop over database batches: they fill in empty-id markers, encode the
 * batch, POST it through sendHttpRequest, and delete sent rows according to the outcome. Database
 * calls are serialized by locking mDbAdapter, and the realtime queue by locking realtimeList.
 */
package com.telneria.analytics.android.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.telneria.analytics.android.sdk.data.adapter.DbAdapter;
import com.telneria.analytics.android.sdk.data.skyengineadapter.SEDataOperation;
import com.telneria.analytics.android.sdk.data.skyengineadapter.SEDbAdapter;
import com.telneria.analytics.android.sdk.exceptions.ConnectErrorException;
import com.telneria.analytics.android.sdk.exceptions.DebugModeException;
import com.telneria.analytics.android.sdk.exceptions.InvalidDataException;
import com.telneria.analytics.android.sdk.exceptions.ResponseErrorException;
import com.telneria.analytics.android.sdk.util.Base64Coder;
import com.telneria.analytics.android.sdk.util.JSONUtils;
import com.telneria.analytics.android.sdk.util.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来向服务端发送数据的管理类
 */
class SEAnalyticsMessages {

    private static final String TAG = "SE.AnalyticsMessages";

    // Messages for our thread
    private static final int FLUSH_QUEUE = 3;
    /**
     * These codes are the what values that AnalyticsMessageHandler switches on. runMessageOnce
     * also uses them to find a pending message of the same kind, so each code must stay distinct.
     */
    private static final int DELETE_ALL = 4;
    private static final int FLUSH_SCHEDULE = 5;
    private static final int FLUSH_QUEUE_RT = 6;
    private final Context mContext;
    private final SEDbAdapter mDbAdapter;
    /**
     * mWorker carries flush, scheduled-flush and delete-all messages for stored events; rtWorker
     * carries only realtime flushes. Each has its own HandlerThread, so an upload on one does not
     * wait behind the other.
     */
    private final Worker mWorker;
    private final Worker rtWorker;
    private TelneRiaAPIHelper mTelneRiaAPI;
    /**
     * Realtime events wait here in memory until sendRealtimeData drains them. They reach the
     * database only when a failed send routes them to storeFailRealtimeEvent.
     */
    private final LinkedBlockingQueue<JSONObject> realtimeList = new LinkedBlockingQueue<>();

    /**
     * One instance per application context, guarded by locking this map itself.
     */
    private static final Map<Context, SEAnalyticsMessages> S_INSTANCES = new HashMap<>();

    /**
     * Creates the instance on the first call for an application context. Later calls return the
     * cached instance and ignore the helper passed in, so the helper from the first call stays in
     * use.
     */
    public static SEAnalyticsMessages getInstance(Context messageContext, TelneRiaAPIHelper telneRiaAPIHelper) {
        synchronized (S_INSTANCES) {
            // Keying on the application context makes an Activity and its Application resolve to
            // the same instance, and the cache keeps no Activity reference.
            Context appContext = messageContext.getApplicationContext();
            SEAnalyticsMessages ret;
            if (!S_INSTANCES.containsKey(appContext)) {
                ret = new SEAnalyticsMessages(appContext, telneRiaAPIHelper);
                S_INSTANCES.put(appContext, ret);
            } else
                ret = S_INSTANCES.get(appContext);

            return ret;
        }
    }

    /**
     * Building the two Workers starts two HandlerThreads at once, so every instance owns both
     * threads from construction.
     */
    private SEAnalyticsMessages(Context context, TelneRiaAPIHelper telneria) {
        mContext = context;
        // The database adapter is a shared singleton. Every read and write below locks on it so
        // the two worker threads and caller threads do not interleave.
        mDbAdapter = SEDbAdapter.getInstance();
        mWorker = new Worker();
        rtWorker = new Worker();
        mTelneRiaAPI = telneria;
    }

    /**
     * Queues the event in memory and posts an immediate FLUSH_QUEUE_RT. runMessage does not check
     * for a pending message, so each call adds one more flush message to rtWorker.
     */
    void enqueueRealtimeEventMessage(String type, JSONObject jsonObject) {
        try {

            // Holding the realtimeList lock during put keeps the insert from interleaving with the
            // drain loop in sendRealtimeData, which takes the same lock.
            synchronized (realtimeList) {
                Message m = Message.obtain();
                m.what = FLUSH_QUEUE_RT;

                realtimeList.put(jsonObject);
                rtWorker.runMessage(m);
            }

        } catch (Exception e) {
            // Any failure is only logged, and the event is not queued. For example,
            // LinkedBlockingQueue.put throws NullPointerException for a null event.
            SELog.i(TAG, "enqueueRealtimeEventMessage error:" + e);
        }
    }

    /**
     * Stores the event in the database, then picks how soon mWorker should flush, based on debug
     * mode, the insert result, the event type and the bulk size.
     */
    void enqueueEventMessage(String type, JSONObject eventJson) {
        try {

            synchronized (mDbAdapter) {
                int ret;
                // A negative result means the insert failed. Any other value is compared with
                // getFlushBulkSize further down.
                ret = mDbAdapter.addJSON(eventJson);

                // In debug mode a failed insert throws DebugModeException. The outer catch only
                // logs it, so no flush message is posted for that event.
                if (ret < 0) {
                    String error = "Failed to enqueue the event: " + eventJson;
                    if (mTelneRiaAPI.isDebugMode()) {
                        throw new DebugModeException(error);
                    } else {
                        SELog.i(TAG, error);
                    }
                }

                Message m = Message.obtain();
                m.what = FLUSH_QUEUE;

                // Debug mode, or an insert result of -2, flushes at once with no dedup check, so
                // in debug mode every event triggers its own flush.
                if (mTelneRiaAPI.isDebugMode() || ret == -2) {
                    mWorker.runMessage(m);
                } else {
                    // Example with a bulk size of 100: a result of 101 flushes now. A result of 50
                    // calls runMessageOnce with the flush interval, which is skipped if a
                    // FLUSH_QUEUE is already pending, so a burst of small events yields one
                    // delayed flush. A null type throws here and is only logged.
                    if (type.equals("track_signup") || ret > mTelneRiaAPI.getFlushBulkSize()) {
                        mWorker.runMessage(m);
                    } else {
                        int interval = mTelneRiaAPI.getFlushInterval();
                        mWorker.runMessageOnce(m, interval);
                    }
                }
            }

        } catch (Exception e) {
            SELog.i(TAG, "enqueueEventMessage error:" + e);
        }
    }

    /**
     * Immediate flush with no dedup check, so repeated calls each queue another sendData run.
     */
    void flush() {
        Message m = Message.obtain();
        m.what = FLUSH_QUEUE;

        mWorker.runMessage(m);
    }

    /**
     * The handler answers FLUSH_SCHEDULE by calling this method again before sendData, so one call
     * starts a flush that repeats every interval. runMessageOnce stops a second call from stacking
     * a parallel schedule while one is pending.
     */
    void flushScheduled() {
        try {

            Message m = Message.obtain();
            m.what = FLUSH_SCHEDULE;

            mWorker.runMessageOnce(m, mTelneRiaAPI.getFlushInterval());
        } catch (Exception ex) {
            SELog.printStackTrace(ex);
        }
    }

    /**
     * This delayed flush is dropped whenever any FLUSH_QUEUE is already pending, including an
     * immediate one.
     */
    void flush(long delay) {
        Message msg = Message.obtain();
        msg.what = FLUSH_QUEUE;

        mWorker.runMessageOnce(msg, delay);
    }

    /**
     * Going through the worker orders the deletion after messages already queued on mWorker, and
     * the deletion runs on its thread.
     */
    void deleteAll() {
        Message m = Message.obtain();
        m.what = DELETE_ALL;

        mWorker.runMessage(m);
    }

    /**
     * Called from sendRealtimeData on the rtWorker thread when a realtime send fails. It writes
     * the drained events to the database, then schedules a retry after the flush interval. The
     * message being handled is no longer pending, so runMessageOnce does queue the retry.
     */
    void storeFailRealtimeEvent(JSONArray array) {
        try {

            synchronized (mDbAdapter) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is passed to addRealtimeEventJSON as is.
                    JSONObject eventJson = array.optJSONObject(i);
                    int ret = mDbAdapter.addRealtimeEventJSON(eventJson);
                    if (ret < 0) {
                        String error = "Failed to enqueue the event: " + eventJson;
                        if (mTelneRiaAPI.isDebugMode()) {
                            // In debug mode the first failed insert leaves the loop, so the
                            // remaining events are not stored and no retry message is posted. The
                            // outer catch only logs it.
                            throw new DebugModeException(error);
                        } else {
                            SELog.i(TAG, error);
                        }
                    }
                }

                Message m = Message.obtain();
                m.what = FLUSH_QUEUE_RT;

                int interval = mTelneRiaAPI.getFlushInterval();
                rtWorker.runMessageOnce(m, interval);
            }
        } catch (Exception e) {
            SELog.i(TAG, "storeFailRealtimeEvent error:" + e);
        }
    }

    // Worker will manage the (at most single) IO thread associated with
    // our SEAnalyticsMessages instance.
    private class Worker {

        // 有IO线程
        Worker() {
            // MIN_PRIORITY keeps uploads from competing with the app's threads. getLooper blocks
            // until the new thread has prepared its looper, so the handler can be built right
            // after start.
            HandlerThread thread = new HandlerThread("com.telneria.analytics.android.sdk.AnalyticsMessages.Worker", Thread.MIN_PRIORITY);
            thread.start();
            mHandler = new AnalyticsMessageHandler(thread.getLooper());
        }

        /**
         * Sends at once and never checks for a message of the same kind already queued.
         */
        void runMessage(Message msg) {
            synchronized (mHandlerLock) {
                // With a null handler the message is logged and dropped, not sent.
                if (mHandler == null) {
                    SELog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        // 若同类消息尚未处理，则延迟发送该消息
        void runMessageOnce(Message msg, long delay) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    SELog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else if (!mHandler.hasMessages(msg.what)) {
                    mHandler.sendMessageDelayed(msg, delay);
                }
            }
        }

        /**
         * Runs on the Worker's own thread, so the messages of one Worker are handled one at a
         * time, in the order posted.
         */
        private class AnalyticsMessageHandler extends Handler {
            // 初始化绑定对应线程的Looper
            AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            // 发送消息的处理
            @Override
            public void handleMessage(Message msg) {
                try {

                    if (msg.what == FLUSH_QUEUE) {
                        sendData();
                    } else if (msg.what == FLUSH_QUEUE_RT) {
                        sendRealtimeData();
                    } else if (msg.what == DELETE_ALL) {
                        try {
                            mDbAdapter.deleteAllEvents();
                        }catch (Exception e){
                            SELog.printStackTrace(e);
                        }
                    } else if (msg.what == FLUSH_SCHEDULE) {
                        // Re-arming the schedule before sendData keeps the periodic flush alive
                        // even if sendData throws.
                        flushScheduled();
                        sendData();
                    } else {
                        SELog.i(TAG, "Unexpected message received by TelneRia worker: " + msg);
                    }
                } catch (RuntimeException e) {
                    // Catching RuntimeException here keeps the looper thread alive for later
                    // messages.
                    SELog.i(TAG, "Worker threw an unhandled exception", e);
                }
            }
        }

        /**
         * The constructor sets this once. mHandlerLock's initializer runs before the constructor
         * body, even though it is declared below, so the lock exists before runMessage can be
         * called.
         */
        private Handler mHandler;
        private final Object mHandlerLock = new Object();
    }

    /**
     * 上报实时上报事件
     */
    private void sendRealtimeData() {
        // Kept across loop iterations so each new error toast cancels the one before it.
        Toast showToast = null;
        // If any pre-check fails, the method returns before touching realtimeList, so queued
        // events wait for the next flush.
        try {
            // 判斷是否允許上报
            if (!mTelneRiaAPI.isNetworkRequestEnable()) {
                SELog.i(TAG, "NetworkRequest 已关闭，不发送数据！");
                return;
            }

            if (TextUtils.isEmpty(mTelneRiaAPI.getServerUrl())) {
                SELog.i(TAG, "Server url is null or empty.");
                return;
            }

            // 无网络
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return;
            }
            // 当前网络 判断有无上报权限
            String networkType = NetworkUtils.networkType(mContext);
            //无上报权限
            if (!NetworkUtils.isShouldFlush(networkType, mTelneRiaAPI.getFlushNetworkPolicy())) {
                SELog.i(TAG, String.format("您当前网络为 %s，无法发送数据，请确认您的网络发送策略！", networkType));
                return;
            }

            // In multi-process mode a flag in DbAdapter serves as a shared "flushing" lock. A run
            // that finds it set gives up. Otherwise it sets the flag, which is cleared when no
            // data remains or after the loop. Without multi-process mode, only the main process
            // sends.
            if (mTelneRiaAPI.isMultiProcessFlushData()) {
                if (DbAdapter.getInstance().isSubProcessFlushing()) {
                    return;
                }
                DbAdapter.getInstance().commitSubProcessFlushState(true);
            } else {
                // 是否是主进程 进程数据发送与存储
                if (!TelneRiaAPIHelper.mIsMainProcess) {
                    return;
                }
            }
        } catch (Exception e) {
            SELog.printStackTrace(e);
            return;
        }

        // 循环上报，直到没有剩余数据
        int count = 100;
        // count starts at 100 only to enter the loop. After each pass it becomes the number of
        // rows cleanup reports as left, minus corrupted ids, or 0 when a failure keeps the batch.
        // So the loop ends when nothing is left or a send fails.
        while (count > 0) {
            Set<String> corruptedIds = new HashSet<>();
            JSONArray eventsArray = new JSONArray();
            JSONArray rtEventsArray = new JSONArray();
            SEDataOperation.QueryResult queryResult = null;
            boolean deleteEvents = true;
            String errorMessage = null;

            try {
                // 判斷是否有保存的数据
                if (realtimeList.size() == 0 && mDbAdapter.numOfRealtimeEvent() == 0) {
                    // Clears the shared flushing flag before the early return, since the code
                    // after the loop is skipped here.
                    if (mTelneRiaAPI.isMultiProcessFlushData()) {
                        DbAdapter.getInstance().commitSubProcessFlushState(false);
                    }
                    return;
                }

                // 取出队列中的实时数据
                synchronized (realtimeList) {
                    // take cannot block here: the size check and the removal run under the same
                    // lock that enqueueRealtimeEventMessage holds for put. Each event goes into
                    // eventsArray for sending and into rtEventsArray, which is what gets stored if
                    // the send fails.
                    while (realtimeList.size() > 0) {
                        JSONObject rtEvent = realtimeList.take();
                        eventsArray.put(rtEvent);
                        rtEventsArray.put(rtEvent);
                    }
                }

                String realtimeEventString = eventsArray.toString();

                synchronized (mDbAdapter) {
                    // Reads every stored realtime row at once. result[1] is a JSON array string
                    // and result[2] is flush_time. The code treats ids as aligned, entry for
                    // entry, with that array.
                    queryResult = mDbAdapter.generateDataString("realtime_events", mDbAdapter.numOfRealtimeEvent());
                }

                String flush_time;
                if (queryResult.result != null) {
                    // 获取数据库中保存的数据
                    String unrealtimeEventString = queryResult.result[1];
                    flush_time = queryResult.result[2];

                    // 去掉两边的括号
                    realtimeEventString = realtimeEventString.substring(1, realtimeEventString.length() - 1);
                    // Both arrays lose their outer brackets and are joined. Example: realtime
                    // "[{a}]" and stored "[{b},{c}]" become "[{a},{b},{c}]". An empty realtime
                    // "[]" becomes "", so no comma is added and the result is "[{b},{c}]".
                    unrealtimeEventString = unrealtimeEventString.substring(1, unrealtimeEventString.length() - 1);

                    // 连接一起
                    String allEvents = "[" + realtimeEventString + (TextUtils.isEmpty(realtimeEventString) ? "" : ",") + unrealtimeEventString + "]";
                    eventsArray = new JSONArray(allEvents);
                } else {
                    // With no stored rows, flush_time is "1". The realtime path encodes the body
                    // whatever this value is.
                    flush_time = "1";
                }

                //判斷Events内部数据
                for (int index = 0; index < eventsArray.length(); index++) {
                    // Realtime entries come first, then stored rows, so a stored entry maps back
                    // to its id by subtracting the realtime count. With 2 realtime events, index 3
                    // uses ids.get(1). A realtime entry has no row id to record.
                    JSONObject obj = eventsArray.optJSONObject(index);
                    if (obj != null) {
                        if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("distinct_id"))) {
                            if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                if (index >= rtEventsArray.length()) {
                                    corruptedIds.add(queryResult.ids.get(index - rtEventsArray.length()));
                                }
                                // With no anonymous id, the entry is dropped from the batch. break
                                // ends the scan, so entries after it are sent as they are in this
                                // pass.
                                eventsArray.remove(index);
                                break;
                            } else {
                                obj.putOpt("distinct_id", mTelneRiaAPI.getAnonymousId());
                            }
                        }

                        if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("anonymous_id"))) {
                            if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                if (index >= rtEventsArray.length()) {
                                    corruptedIds.add(queryResult.ids.get(index - rtEventsArray.length()));
                                }
                                eventsArray.remove(index);
                                break;
                            } else {
                                obj.putOpt("anonymous_id", mTelneRiaAPI.getAnonymousId());
                            }
                        }

                        if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("original_id"))) {
                            if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                if (index >= rtEventsArray.length()) {
                                    corruptedIds.add(queryResult.ids.get(index - rtEventsArray.length()));
                                }
                                eventsArray.remove(index);
                                break;
                            } else {
                                obj.putOpt("original_id", mTelneRiaAPI.getAnonymousId());
                            }
                        }
                    }
                }

                String rtEvent = eventsArray.toString();

                if (queryResult.result != null) {
                    // Corrupted ids are taken out of the id set that cleanupRealtimeEvents
                    // receives below.
                    queryResult.ids.removeAll(corruptedIds);
                }

                String data = encodeData(rtEvent);

                if (!TextUtils.isEmpty(data)) {
                    String serverUrl = mTelneRiaAPI.getServerUrl();
                    // The realtime path always gzips and Base64-encodes its body, and type "1"
                    // selects its gateway route.
                    sendHttpRequest(serverUrl, data, flush_time, rtEvent, false, "1");
                }

            } catch (InterruptedException e) {
                // On interruption the drained events are neither sent nor stored, and the batch is
                // kept.
                deleteEvents = false;
                errorMessage = "InterruptedException: " + e.getMessage();
            } catch (JSONException e) {
                // JSON, connection, response and other errors write the drained in-memory events
                // back to the database and schedule a retry. InvalidDataException, from
                // encodeData, does not.
                storeFailRealtimeEvent(rtEventsArray);
                deleteEvents = false;
                errorMessage = "JSON Exception: " + e.getMessage();
            } catch (ConnectErrorException e) {
                storeFailRealtimeEvent(rtEventsArray);
                deleteEvents = false;
                errorMessage = "Connection error: " + e.getMessage();
            } catch (InvalidDataException e) {
                deleteEvents = true;
                errorMessage = "Invalid data: " + e.getMessage();
            } catch (ResponseErrorException e) {
                storeFailRealtimeEvent(rtEventsArray);
                // Stored rows are deleted unless the status is 404, 403 or 500 to 599. Example: a
                // 400 deletes the batch, while a 503 keeps it for a retry.
                deleteEvents = (isDeleteEventsByCode(e.getHttpCode()));
                errorMessage = "ResponseErrorException: " + e.getMessage();
            } catch (Exception e) {
                storeFailRealtimeEvent(rtEventsArray);
                deleteEvents = false;
                errorMessage = "Exception: " + e.getMessage();
            } finally {
                // Debug mode also forces deletion below, so in debug mode a failed batch is never
                // retried.
                boolean isDebugModeError = mTelneRiaAPI.isDebugMode();
                if (!TextUtils.isEmpty(errorMessage) && (isDebugModeError || SELog.isLogEnabled())) {
                    SELog.i(TAG, errorMessage);
                    if (isDebugModeError && TelneRiaAPIHelper.SHOW_DEBUG_INFO_VIEW) {
                        try {
                            // Android 7.1 (API 25) 上不显示 Toast
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                                if (showToast != null) {
                                    showToast.cancel();
                                }
                                showToast = Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT);
                                showToast.show();
                            }
                        } catch (Exception e1) {
                            SELog.printStackTrace(e1);
                        }
                    }
                }
                // queryResult stays null when the failure happened before the database read. Then
                // count becomes 0 and the loop ends. Example: cleanup reports 5 rows left with 1
                // corrupted id, so count becomes 4 and another pass runs.
                if (queryResult != null && (deleteEvents || isDebugModeError)) {
                    count = mDbAdapter.cleanupRealtimeEvents(new HashSet<>(queryResult.ids));
                    count -= corruptedIds.size();
                    String info = String.format(Locale.CHINA, "Realtime Events flushed. [left = %d, corruption = %d]", count, corruptedIds.size());
                    SELog.i(TAG, info);
                } else {
                    count = 0;
                }
            }
        }

        // Reached once count drops to 0 or below. It releases the shared flushing flag taken
        // before the loop.
        if (mTelneRiaAPI.isMultiProcessFlushData()) {
            DbAdapter.getInstance().commitSubProcessFlushState(false);
        }
    }

    /**
     * 上报事件
     */
    private void sendData() {
        Toast showToast = null;
        // Same pre-checks as the realtime path. Stored events stay in the database when any of
        // them fails.
        try {
            // 判斷是否允許上报
            if (!mTelneRiaAPI.isNetworkRequestEnable()) {
                SELog.i(TAG, "NetworkRequest 已关闭，不发送数据！");
                return;
            }

            if (TextUtils.isEmpty(mTelneRiaAPI.getServerUrl())) {
                SELog.i(TAG, "Server url is null or empty.");
                return;
            }

            // 无网络
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return;
            }
            // 当前网络 判断有无上报权限
            String networkType = NetworkUtils.networkType(mContext);
            // 无上报权限
            if (!NetworkUtils.isShouldFlush(networkType, mTelneRiaAPI.getFlushNetworkPolicy())) {
                SELog.i(TAG, String.format("您当前网络为 %s，无法发送数据，请确认您的网络发送策略！", networkType));
                return;
            }

            if (mTelneRiaAPI.isMultiProcessFlushData()) {
                if (DbAdapter.getInstance().isSubProcessFlushing()) {
                    return;
                }
                DbAdapter.getInstance().commitSubProcessFlushState(true);
            } else {
                // 是否是主进程 进程数据发送与存储
                if (!TelneRiaAPIHelper.mIsMainProcess) {
                    return;
                }
            }
        } catch (Exception e) {
            SELog.printStackTrace(e);
            return;
        }

        // 循环上报，直到没有剩余数据
        int count = 100;
        // count works as in sendRealtimeData: rows left after cleanup minus corrupted ids, or 0
        // when a failed batch is kept.
        while (count > 0) {
            SEDataOperation.QueryResult queryResult;
            synchronized (mDbAdapter) {
                if (mTelneRiaAPI.isDebugMode()) {
                    //调试模式 每次取出一条数据
                    queryResult = mDbAdapter.generateDataString("events", 1);
                } else {
                    // Debug mode reads one event per pass. Otherwise up to getSendDataSize events
                    // are read per pass.
                    queryResult = mDbAdapter.generateDataString("events", mTelneRiaAPI.getSendDataSize());
                }
            }

            if (queryResult.result == null) {
                // No rows left. The shared flag is cleared here whether or not multi-process mode
                // is on.
                DbAdapter.getInstance().commitSubProcessFlushState(false);
                return;
            }

            // 获取 所需数据
            String eventsDataList = queryResult.result[1];
            String flush_time = queryResult.result[2];
            Set<String> corruptedIds = new HashSet<>();
            boolean deleteEvents = true;
            String errorMessage = null;

            try {
                try {
                    // If the batch fails to parse, the error is only printed, and the unparsed
                    // string read from the database is still sent.
                    JSONArray jsonArray = new JSONArray(eventsDataList);

                    //判斷Events内部数据
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject obj = jsonArray.optJSONObject(index);
                        if (obj != null) {
                            if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("distinct_id"))) {
                                if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                    corruptedIds.add(queryResult.ids.get(index));
                                    // The array holds only database rows, so index maps straight
                                    // to ids. break ends the scan after the first dropped entry.
                                    jsonArray.remove(index);
                                    break;
                                } else {
                                    obj.putOpt("distinct_id", mTelneRiaAPI.getAnonymousId());
                                }
                            }

                            if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("anonymous_id"))) {
                                if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                    corruptedIds.add(queryResult.ids.get(index));
                                    jsonArray.remove(index);
                                    break;
                                } else {
                                    obj.putOpt("anonymous_id", mTelneRiaAPI.getAnonymousId());
                                }
                            }

                            if ("com.telneria.analytics.android.sdk.data.persistent.emptyId".equals(obj.optString("original_id"))) {
                                if (TextUtils.isEmpty(mTelneRiaAPI.getAnonymousId())) {
                                    corruptedIds.add(queryResult.ids.get(index));
                                    jsonArray.remove(index);
                                    break;
                                } else {
                                    obj.putOpt("original_id", mTelneRiaAPI.getAnonymousId());
                                }
                            }
                        }
                    }

                    eventsDataList = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                queryResult.ids.removeAll(corruptedIds);

                String data;
                // flush_time "1" sends gzip plus Base64. Any other value sends the raw JSON
                // string, and type "0" selects this path's gateway route.
                if ("1".equals(flush_time)) {
                    data = encodeData(eventsDataList);
                } else {
                    data = eventsDataList;
                }
                if (!TextUtils.isEmpty(data)) {
                    String serverUrl = mTelneRiaAPI.getServerUrl();
                    sendHttpRequest(serverUrl, data, flush_time, eventsDataList, false, "0");
                }
            } catch (ConnectErrorException e) {
                // Connection errors keep the batch. InvalidDataException from encodeData deletes
                // it, response errors go by status code, and any other exception keeps it.
                deleteEvents = false;
                errorMessage = "Connection error: " + e.getMessage();
            } catch (InvalidDataException e) {
                deleteEvents = true;
                errorMessage = "Invalid data: " + e.getMessage();
            } catch (ResponseErrorException e) {
                deleteEvents = (isDeleteEventsByCode(e.getHttpCode()));
                errorMessage = "ResponseErrorException: " + e.getMessage();
            } catch (Exception e) {
                deleteEvents = false;
                errorMessage = "Exception: " + e.getMessage();
            } finally {
                boolean isDebugModeError = mTelneRiaAPI.isDebugMode();
                if (!TextUtils.isEmpty(errorMessage) && (isDebugModeError || SELog.isLogEnabled())) {
                    SELog.i(TAG, errorMessage);
                    if (isDebugModeError && TelneRiaAPIHelper.SHOW_DEBUG_INFO_VIEW) {
                        try {
                            // Android 7.1 (API 25) 上不显示 Toast
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                                if (showToast != null) {
                                    showToast.cancel();
                                }
                                showToast = Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT);
                                showToast.show();
                            }
                        } catch (Exception e1) {
                            SELog.printStackTrace(e1);
                        }
                    }
                }
                // Debug mode deletes the batch even on failure. Otherwise a kept batch sets count
                // to 0 and ends the loop until the next flush.
                if (deleteEvents || isDebugModeError) {
                    count = mDbAdapter.cleanupEvents(new HashSet<>(queryResult.ids));
                    count -= corruptedIds.size();
                    String info = String.format(Locale.CHINA, "Events flushed. [left = %d, corruption = %d]", count, corruptedIds.size());
                    SELog.i(TAG, info);
                } else {
                    count = 0;
                }
            }
        }

        if (mTelneRiaAPI.isMultiProcessFlushData()) {
            DbAdapter.getInstance().commitSubProcessFlushState(false);
        }
    }

    // 发送HttpRequest
    private void sendHttpRequest(String serverURL, String encodedData, String flush_time, String rawMessage, boolean isRedirect, String type) throws ConnectErrorException, ResponseErrorException {
        // POSTs one batch to the gateway URL built from the server URL, version "v1" and type. It
        // follows at most one redirect by hand and raises ResponseErrorException for non-2xx
        // codes. IOException becomes ConnectErrorException. Any other exception is only printed
        // and the method returns normally, so callers proceed as after a successful send.
        SEConfigOptionsHelper configOptions = TelneRiaAPIHelper.getConfigOptions();
        BufferedOutputStream out = null;
        OutputStream os = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(TelneRiaGateway.gatewayBuilder(serverURL, "v1", type));
            // 连接
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                SELog.i(TAG, String.format("can not connect %s, it shouldn't happen", url.toString()), null);
            } else {
                // A custom socket factory from the config options is applied only to HTTPS
                // connections.
                if (configOptions != null && (configOptions.mSSLSocketFactory != null) && (connection instanceof HttpsURLConnection)) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(configOptions.mSSLSocketFactory);
                }
                SELog.d(TAG, url.toString());

                // Automatic redirects are off so a redirect can be re-sent below, as a new POST
                // with the same body, by recursion.
                connection.setInstanceFollowRedirects(false); // 禁止重定向，我们需要手动处理

                // DEBUG_ONLY 模式下开启 Dry-Run
                if (mTelneRiaAPI.getDebugMode() == TelneRiaAPIHelper.DebugMode.DEBUG_ONLY) {
                    // In DEBUG_ONLY mode the request carries a Dry-Run header.
                    connection.addRequestProperty("Dry-Run", "true");
                }

                connection.setRequestProperty("Cookie", mTelneRiaAPI.getCookie(false));
                // The fixed length must equal the bytes written below, so it uses the UTF-8 byte
                // count. For example, "é" is one char but two bytes.
                connection.setFixedLengthStreamingMode(encodedData.getBytes("UTF-8").length);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Only the connect timeout is set, so reads use the connection's default timeout.
                connection.setConnectTimeout(3000);

                os = connection.getOutputStream();

                out = new BufferedOutputStream(os);
                out.write(encodedData.getBytes("UTF-8"));
                out.flush();

                // 获取 http返回值
                int responseCode = connection.getResponseCode();
                SELog.i(TAG, "responseCode: " + responseCode);

                // 如果返回码需要重定向
                if (!isRedirect && NetworkUtils.needRedirects(responseCode)) {
                    // 重定向的URL
                    String location = NetworkUtils.getLocation(connection, serverURL);
                    // isRedirect limits this to one hop. A second redirect response falls through
                    // and, being 3xx, is raised as ResponseErrorException below. The streams are
                    // closed before the recursive call, and the finally block closes them again on
                    // return.
                    if (!TextUtils.isEmpty(location)) {
                        // 释放上次的 urlConnection、out、os
                        closeStream(out, os, in, connection);
                        // 进行重定向
                        sendHttpRequest(location, encodedData, flush_time, rawMessage, true, type);
                        return;
                    }
                }

                // 正常输出返回内容
                // A status of 400 or more throws here: FileNotFoundException on Android, a plain
                // IOException on other VMs. Either way the body is read from the error stream.
                try {
                    in = connection.getInputStream();
                } catch (final IOException e) {
                    in = connection.getErrorStream();
                }

                // A null stream, for example when no error body exists, is treated as an empty
                // response.
                byte[] responseBody = in == null ? new byte[0] : slurp(in);
                if (in != null) {
                    in.close();
                }
                in = null;

                //获取响应字符串
                String response = new String(responseBody, "UTF-8");
                SELog.i(TAG, "response: " + response);

                if (SELog.isLogEnabled()) {
                    String jsonMessage = JSONUtils.formatJson(rawMessage);
                    if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                        SELog.i(TAG, "valid message: \n" + jsonMessage);
                    } else {
                        SELog.i(TAG, "invalid message: \n" + jsonMessage);
                        SELog.i(TAG, String.format(Locale.CHINA, "ret_code: %d", responseCode));
                        SELog.i(TAG, String.format(Locale.CHINA, "ret_content: %s", response));
                    }
                }
                // Any code outside 200 to 299 is thrown with the code attached, so callers can
                // decide deletion through isDeleteEventsByCode.
                if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    throw new ResponseErrorException(String.format("flush failure with response '%s', the response code is '%d'", response, responseCode), responseCode);
                }
            }
        } catch (ResponseErrorException e) {
            throw e;
        } catch (ConnectErrorException e) {
            throw e;
        } catch (IOException e) {
            // Covers malformed URLs, unsupported encodings and socket failures alike, so callers
            // treat them all as connection errors and keep the batch.
            throw new ConnectErrorException(e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放资源
            closeStream(out, os, in, connection);
        }
    }

    /**
     * Each resource is closed in its own try, so one failing close does not skip the others.
     */
    private void closeStream(BufferedOutputStream out, OutputStream os, InputStream in, HttpURLConnection connection) {
        if (null != out) {
            try {
                out.close();
            } catch (Exception e) {
                SELog.i(TAG, e.getMessage());
            }
        }

        if (null != os) {
            try {
                os.close();
            } catch (Exception e) {
                SELog.i(TAG, e.getMessage());
            }
        }

        if (null != in) {
            try {
                in.close();
            } catch (Exception e) {
                SELog.i(TAG, e.getMessage());
            }
        }

        if (null != connection) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                SELog.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reads until end of stream in 8 KB chunks and returns all the bytes read.
     */
    private static byte[] slurp(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        final byte[] data = new byte[8192];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * Gzips the UTF-8 bytes and Base64-encodes the result into a string. An IOException becomes
     * InvalidDataException, which makes callers delete the batch instead of retrying it.
     */
    private String encodeData(String rawMessage) throws InvalidDataException {
        ByteArrayOutputStream os = null;
        GZIPOutputStream gos = null;
        try {
            os = new ByteArrayOutputStream(rawMessage.getBytes("UTF-8").length);
            gos = new GZIPOutputStream(os);
            gos.write(rawMessage.getBytes("UTF-8"));
            // Closing the gzip stream before toByteArray writes the gzip trailer. Without it the
            // compressed data would be incomplete. Setting gos to null keeps the finally block
            // from closing it again.
            gos.close();
            gos = null;
            byte[] compressed = os.toByteArray();
            os.close();
            os = null;
            return new String(Base64Coder.encode(compressed));
        } catch (IOException e) {
            throw new InvalidDataException(e);
        } finally {
            // Reached only when an exception interrupted compression. It closes the gzip stream
            // and ignores any error from doing so.
            if (gos != null) try {
                gos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 是否删除数据库信息
     */
    private boolean isDeleteEventsByCode(int statusCode) {
        // 除 404、403 和 5xx 外都删除
        return !(statusCode == HttpURLConnection.HTTP_NOT_FOUND ||
                statusCode == HttpURLConnection.HTTP_FORBIDDEN ||
                (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && statusCode < 600));
    }
}
