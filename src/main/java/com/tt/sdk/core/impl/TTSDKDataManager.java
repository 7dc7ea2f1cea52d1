/*
 * Keeps keyed data for one component up to date by tying a storage, a fetcher and a roller
 * together, which the subclass creates in the constructor. A start is taken once init has run, and
 * it refreshes data and then schedules a delayed roll message. Each roll message refreshes again
 * and schedules the next one, which gives a periodic loop. Fetched responses go through
 * handleResponse, which filters them by use state, success and data version before handing
 * version, data and control info to the storage. The mUseState monitor orders initUse, startUse
 * and stopUse, and the manager's own monitor orders response handling and scheduling.
 */
package com.tt.sdk.core.impl;

import com.tt.sdk.core.export.error.TTSDKErrorRecorder;
import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;
import com.tt.sdk.core.export.listener.ITTSDKRefreshListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据管理器基类
 */
public abstract class TTSDKDataManager<
        Setting extends TTSDKComponentSetting,
        DependInjector extends TTSDKDependInjector,
        ComponentContext extends TTSDKComponentContext<
                Setting,
                DependInjector,
                EventType,
                EventManager,
                DataType,
                DataKey,
                Data>,
        EventType extends Enum<EventType>,
        EventManager extends TTSDKEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey,
        Data,
        ControlInfo,
        DataStorage extends TTSDKDataStorage<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>,
        DataFetcher extends TTSDKDataFetcher<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>,
        DataRoller extends TTSDKDataRoller<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data>> {
    // 数据滚动消息
    private static final int DATA_ROLL_MSG = 1;
    // 默认请求数据版本号
    private static final long DEFAULT_REQUEST_DATA_VERSION = 0L;

    // 各模型设置
    protected final Setting mSetting;

    // 注入依赖装配器
    protected final DependInjector mDependInjector;

    // 日志实现接口
    protected final ITTSDKLog mLogImpl;

    // 线程实现接口
    protected final ITTSDKThread mThreadImpl;

    // 各模型上下文
    private final ComponentContext mComponentContext;

    // 事件处理器
    private final EventManager mEventManager;

    // 使用状态
    private final TTSDKUseState mUseState;

    // 请求数据版本号
    private long mRequestDataVersion;

    // 数据存储器
    protected final DataStorage mDataStorage;

    // 数据请求器
    protected final DataFetcher mDataFetcher;

    // 数据轮询器
    protected final DataRoller mDataRoller;

    // 开始使用调用接口
    private WeakReference<ITTSDKRefreshListener> mStartUseRefreshListenerRef;

    // 数据轮询事件监听器
    protected final TTSDKDataRoller.EventListener mDataRollerEventListener = new TTSDKDataRoller.EventListener() {
        // The listener is a field, so its initializer runs before the constructor body. It is
        // therefore already set when createDataRoller runs and can be handed to the roller. The
        // roller holds it weakly, so this field is what keeps it alive.
        @Override
        public void onHandleRollMessage(int what) {
            // Passing a null listener means a periodic refresh reports to no one. Rescheduling
            // after each refresh is what keeps polling going until the roller stops delivering
            // messages.
            if (what == DATA_ROLL_MSG) {
                refreshData(null);
                sendDataRollMessage();
            }
        }
    };

    // 使用者初始化任务
    protected static abstract class InitTask<
            DataManager extends TTSDKDataManager>
            extends TTSDKWeakTask<DataManager> {

        protected InitTask(DataManager dataManager) {
            super(dataManager);
        }

        /**
         * The task holds the manager weakly, so a manager that has already been collected is
         * skipped. Otherwise it runs initUse, and this class gives no thread or executor for it.
         */
        @Override
        public void run() {
            TTSDKDataManager ref = getRef();
            if (ref == null) {
                return;
            }

            ref.initUse();
        }
    }

    // 网络拉取任务
    protected static abstract class NetworkFetchTask<
            DataManager extends TTSDKDataManager>
            extends TTSDKWeakTask<DataManager> {

        protected NetworkFetchTask(DataManager dataManager) {
            super(dataManager);
        }
    }

    // 存储拉取任务
    protected static abstract class StorageFetchTask<
            DataManager extends TTSDKDataManager>
            extends TTSDKWeakTask<DataManager> {

        protected StorageFetchTask(DataManager dataManager) {
            super(dataManager);
        }
    }

    /**
     * The abstract create methods and init() are called from this base constructor, so their
     * overrides run before any subclass field initializers. They must rely only on the arguments
     * and the fields already assigned here. Storage is created first, then fetcher, then roller.
     */
    protected TTSDKDataManager(Setting setting,
                               DependInjector dependInjector,
                               ComponentContext componentContext) {
        mSetting = setting;
        mDependInjector = dependInjector;
        mLogImpl = mDependInjector.getLogImpl();
        mThreadImpl = mDependInjector.getThreadImpl();
        mComponentContext = componentContext;
        mEventManager = mComponentContext.getEventManager();
        mUseState = new TTSDKUseState();
        // Starting at the default version means getRequestDataVersion reports the default until
        // the first handled response changes it.
        mRequestDataVersion = DEFAULT_REQUEST_DATA_VERSION;

        // 初始化数据存储
        mDataStorage = createDataStorage(mComponentContext);

        // 初始化数据请求
        mDataFetcher = createDataFetcher(mComponentContext);

        // 初始化数据轮询器
        mDataRoller = createDataRoller(mComponentContext);

        init();
    }

    protected long getRequestDataVersion() {
        return mRequestDataVersion;
    }

    private synchronized void updateRequestDataVersion(long dataVersion) {
        mRequestDataVersion = dataVersion;
        logI("updateRequestDataVersion-----mRequestDataVersion = " + mRequestDataVersion);
    }

    /**
     * When isInit() is true, reads come from the storage's memory copy. Otherwise they come from
     * its persisted storage.
     */
    protected Data getData(DataType dataType, DataKey dataKey) {
        if (isInit()) {
            return mDataStorage.getMemoryData(dataType, dataKey);
        } else {
            return mDataStorage.getStorageData(dataType, dataKey);
        }
    }

    protected boolean isInit() {
        return mUseState.isInit();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    /**
     * 初始化使用
     */
    void initUse() {
        // Locking on mUseState serializes initUse, startUse and stopUse. If startUse arrives
        // first, it only records its listener and flag. The start is then replayed at the end of
        // initUse, unless stopUse has run in the meantime.
        synchronized (mUseState) {
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }

            // The parts are initialised in the order storage, fetcher, roller, and the flag is set
            // only after all three have run.
            mDataStorage.initUse();
            mDataFetcher.initUse();
            mDataRoller.initUse();

            mUseState.setCalledInitUse();
            logI("initUse-----finish");

            // A start deferred by startUse is replayed here with the listener it saved. If that
            // listener has since been collected, the replay refreshes with a null listener.
            if (mUseState.isCalledStartUse() && !mUseState.isCalledStopUse()) {
                startUseInternal(getStartUseRefreshListener());
                logI("initUse-----finish isCalledStartUse");
            }
        }
    }

    /**
     * 开始使用
     *
     * @param refreshListener 刷新监听器
     */
    public void startUse(ITTSDKRefreshListener refreshListener) {
        synchronized (mUseState) {
            boolean isNotCalledInitUse = !mUseState.isCalledInitUse();
            boolean isCalledStartUse = mUseState.isCalledStartUse();
            // A call that comes before init, or a second call after a start, only replaces the
            // saved listener and sets the flag. In the second case no new refresh is made.
            if (isNotCalledInitUse || isCalledStartUse) {
                setStartUseRefreshListener(refreshListener);

                mUseState.setCalledStartUse();
                logI("startUse-----return by isNotCalledInitUse = " + isNotCalledInitUse + ", isCalledStartUse = " + isCalledStartUse);
                return;
            }

            startUseInternal(refreshListener);

            mUseState.setCalledStartUse();
            logI("startUse-----finish");
        }
    }

    /**
     * This runs while mUseState is held and then takes this object's monitor, so the lock order is
     * mUseState, then the manager. The order of steps is parts started, data refreshed, first roll
     * scheduled.
     */
    private synchronized void startUseInternal(ITTSDKRefreshListener refreshListener) {
        mDataStorage.startUse();
        mDataFetcher.startUse();
        mDataRoller.startUse();

        refreshData(refreshListener);
        sendDataRollMessage();

        logI("startUseInternal-----finish");
    }

    /**
     * 结束使用
     */
    public void stopUse() {
        // stopUse does not require init. Once it has run, initUse no longer replays a pending
        // start.
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }

            mDataStorage.stopUse();
            mDataFetcher.stopUse();
            mDataRoller.stopUse();

            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

    /**
     * Returns null when no listener was saved or when the saved one has been garbage-collected.
     */
    private ITTSDKRefreshListener getStartUseRefreshListener() {
        if (mStartUseRefreshListenerRef == null) {
            return null;
        } else {
            return mStartUseRefreshListenerRef.get();
        }
    }

    /**
     * The listener is held only weakly, so the caller must keep its own reference for it to
     * survive until a deferred start is replayed.
     */
    private synchronized void setStartUseRefreshListener(final ITTSDKRefreshListener refreshListener) {
        if (mStartUseRefreshListenerRef != null) {
            mStartUseRefreshListenerRef.clear();
            mStartUseRefreshListenerRef = null;
        }
        mStartUseRefreshListenerRef = new WeakReference<>(refreshListener);
        logI("setStartUseRefreshListener-----finish");
    }


    /**
     * 发送数据滚动消息
     */
    private synchronized void sendDataRollMessage() {
        // Clearing first leaves at most one pending roll message, so a manual start and a roll
        // callback cannot stack up timers. The interval is given in seconds and converted here,
        // for example 30 becomes a delay of 30000 ms.
        mDataRoller.removeAllCallbacksAndMessages();
        mDataRoller.sendRollMessageDelayed(DATA_ROLL_MSG, getRollInterval() * 1000);
    }

    /*-----------------------------------数据获取成功回调处理-----------------------------------*/

    /**
     * 处理接口响应
     * <p>
     * 同步方法：确保同一时间只有一个请求响应在被处理
     *
     * @param isDefaultRequestDataVersion           是否使用默认请求数据版本
     * @param originResponse                        原始响应
     * @param errorRecorder                         错误记录器
     */
    protected synchronized void handleResponse(boolean isDefaultRequestDataVersion,
                                               Object originResponse,
                                               TTSDKErrorRecorder errorRecorder) {
        // 处理接口响应开始
        handleResponseStart();
        // handleResponseEnd runs in finally, so the storage's start/end bracket is always closed,
        // whether the response is rejected early or a step throws.
        try {
            // 解码数据
            Object response = decodeResponse(originResponse);

            // 是否需要处理响应值
            boolean isNeedToHandleResponse = isNeedToHandleResponse(isDefaultRequestDataVersion, response, errorRecorder);
            if (!isNeedToHandleResponse) {
                logI("handleResponse-----return by is not need");
                return;
            } else {
                logI("handleResponse-----is need to handle");
            }

            // 处理接口响应数据版本
            handleResponseDataVersion(response);

            // 处理接口响应数据
            handleResponseData(isDefaultRequestDataVersion, response);

            // 处理接口响应控制信息
            handleResponseControlInfo(response);

            // 处理存储裁剪
            handleTrimStorage();
        } finally {
            // 处理接口响应结束
            handleResponseEnd();
        }
    }

    /**
     * 解码响应数据
     *
     * @param originResponse 原始响应
     * @return 解码后的响应数据
     */
    private Object decodeResponse(Object originResponse) {
        return mDataFetcher.decodeResponse(originResponse);
    }

    /**
     * 是否需要处理响应
     *
     * @param isDefaultRequestDataVersion 是否使用默认请求数据版本号
     * @param response                    解码后响应数据
     * @param errorRecorder               错误记录器
     * @return true-需要处理响应数据；false-不需要处理响应数据
     */
    private boolean isNeedToHandleResponse(boolean isDefaultRequestDataVersion, Object response, TTSDKErrorRecorder errorRecorder) {
        // The checks run in a fixed order: not using, then fetcher-reported failure (which
        // receives errorRecorder), then the default-version bypass, then the version comparison.
        if (!isUsing()) {
            logI("isNeedToHandleResponse-----return false by is not using");
            return false;
        }

        if (!mDataFetcher.isResponseSuccess(response, errorRecorder)) {
            logI("isNeedToHandleResponse-----return false by is not responseSuccess");
            return false;
        }

        if (isDefaultRequestDataVersion) {
            logI("isNeedToHandleResponse-----return true by is default requestDataVersion");
            return true;
        }

        long memoryDataVersion = mDataStorage.getMemoryDataVersion();
        long responseDataVersion = mDataFetcher.parseResponseDataVersion(response);
        // The response must carry a strictly newer version. With memory version 5, a response with
        // version 5 is dropped, and one with version 6 is handled.
        if (memoryDataVersion >= responseDataVersion) {
            logI("isNeedToHandleResponse-----return false by responseDataVersion not upgrade" +
                    ", memoryDataVersion = " + memoryDataVersion +
                    ", responseDataVersion = " + responseDataVersion);
            return false;
        } else {
            logI("isNeedToHandleResponse-----return true by responseDataVersion had upgrade" +
                    ", memoryDataVersion = " + memoryDataVersion +
                    ", responseDataVersion = " + responseDataVersion);
            return true;
        }
    }

    /**
     * 处理接口响应数据版本
     *
     * @param response 解码后响应数据
     */
    private void handleResponseDataVersion(Object response) {
        // The version is parsed again from the decoded response, as in the filter. It becomes the
        // version for the next request and is also passed to the storage.
        long responseDataVersion = mDataFetcher.parseResponseDataVersion(response);
        logI("handleResponseDataVersion-----responseDataVersion = " + responseDataVersion);
        updateRequestDataVersion(responseDataVersion);
        mDataStorage.handleResponseDataVersion(responseDataVersion);
    }

    /**
     * 处理接口响应数据
     *
     * @param isDefaultRequestDataVersion 是否使用默认请求数据版本号
     * @param response                    解码后响应数据
     */
    private void handleResponseData(boolean isDefaultRequestDataVersion, Object response) {
        ConcurrentHashMap<DataKey, Data> responseData = mDataFetcher.parseResponseData(response);

        // A null map is logged as size 0 and still passed on, so the storage must accept null.
        logI("handleResponseData-----responseDataSize = " + (responseData == null ? 0 : responseData.size()));

        mDataStorage.handleResponseData(isDefaultRequestDataVersion, responseData);
    }

    /**
     * 处理接口响应控制信息
     *
     * @param response 解码后响应数据
     */
    private void handleResponseControlInfo(Object response) {
        // A null control info is passed to the storage unchanged.
        ControlInfo controlInfo = mDataFetcher.parseResponseControlInfo(response);

        logI("handleResponseControlInfo-----isResponseControlInfo = " + (controlInfo != null));

        mDataStorage.handleResponseControlInfo(controlInfo);
    }

    /**
     * 处理响应开始
     */
    private void handleResponseStart() {
        mDataStorage.handleResponseStart();
        logI("handleResponseStart");
    }

    /**
     * 处理响应结束
     */
    private void handleResponseEnd() {
        mDataStorage.handleResponseEnd();
        logI("handleResponseEnd");
    }

    /**
     * 处理存储裁剪
     */
    private void handleTrimStorage() {
        mDataStorage.handleTrimStorage();
        logI("handleTrimStorage");
    }

    /**
     * 执行拉取数据存储逻辑
     *
     * @return true-存储数据被拉取；false-存储数据未被拉取；
     */
    protected boolean fetchStorage() {
        // Returns what the storage reports for fetchStorage called with false.
        return mDataStorage.fetchStorage(false);
    }

    /**
     * 获取事件处理器
     *
     * @return 事件处理器
     */
    protected EventManager getEventManager() {
        // Returns null outside the using state, so callers must check for null before posting
        // events.
        return isUsing() ? mEventManager : null;
    }

    /**
     * 执行线程任务
     *
     * @param workTask 工作任务
     */
    protected void execWorkTask(Runnable workTask) {
        // When no thread implementation was injected, the task is dropped without running.
        if (mThreadImpl == null) {
            return;
        }

        mThreadImpl.execWorkTask(workTask);
    }

/*-----------------------------------abstract接口部分-----------------------------------*/
    protected abstract String getLogTag();

    protected abstract void init();

    /**
     * 根据数据版本号判断是否为默认值
     *
     * @param requestDataVersion 数据版本号
     * @return 是否为默认值
     */
    protected boolean isDefaultRequestDataVersion(long requestDataVersion) {
        // A version equal to the default of 0 marks a request made without a known version.
        // Responses to such requests skip the version comparison.
        return requestDataVersion == DEFAULT_REQUEST_DATA_VERSION;
    }

    /**
     * 数据key值验证
     *
     * @param dataKey 数据key值
     * @return true-有效key；false-无效key；
     */
    protected abstract boolean isDataKeyValid(DataKey dataKey);

    /**
     * 刷新数据
     *
     * @param refreshListener 刷新监听器
     */
    protected abstract void refreshData(ITTSDKRefreshListener refreshListener);

    /**
     * 获取轮询间隔
     *
     * @return 轮询间隔（单位：秒）
     */
    protected abstract int getRollInterval();

    /**
     * 创建数据存储器
     *
     * @param componentContext 组件上下文
     * @return 数据存储器
     */
    protected abstract DataStorage createDataStorage(ComponentContext componentContext);

    /**
     * 创建数据请求器
     *
     * @param componentContext 组件上下文
     * @return 数据请求器
     */
    protected abstract DataFetcher createDataFetcher(ComponentContext componentContext);

    /**
     * 创建数据轮询器
     *
     * @param componentContext 组件上下文
     * @return 数据轮询器
     */
    protected abstract DataRoller createDataRoller(ComponentContext componentContext);

    /**
     * 日志输出
     *
     * @param msg 日志
     */
    protected abstract void logI(String msg);
}
