/*
 * Keeps typed data in memory, with one concurrent map per constant of the DataType enum, and
 * mirrors writes to two persistent stores (data info and control info) through abstract hooks that
 * subclasses implement. The constructor builds the maps, the default control info and both stores
 * from file-name prefixes that the subclass supplies. initUse does a first load from storage.
 * Later calls to fetchStorage reload only while the component is in use and the stored data
 * version is higher than the one in memory. Writes go to memory first and then to storage, while
 * reads come from memory only.
 */
package com.tt.sdk.core.impl;

import android.text.TextUtils;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorage;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorageFactory;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据存储
 */
public abstract class TTSDKDataStorage<Setting extends TTSDKComponentSetting, DependInjector extends TTSDKDependInjector, ComponentContext extends TTSDKComponentContext<Setting, DependInjector, EventType, EventManager, DataType, DataKey, Data>,
        EventType extends Enum<EventType>, EventManager extends TTSDKEventManager<Setting, DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data, ControlInfo> {

    protected final Setting mSetting;
    protected final DependInjector mDependInjector;

    protected final ComponentContext mComponentContext;

    // region impl
    protected final ITTSDKLog mLogImpl;
    /**
     * May be null when no storage factory was injected, in which case createStorage returns null.
     */
    protected final ITTSDKStorageFactory mStorageFactoryImpl;
    // endregion impl

    /* 数据管控信息 */
    protected final ControlInfo mControlInfo;

    /**
     * Holds the lifecycle flags, and its monitor also serializes initUse, startUse and stopUse.
     */
    private final TTSDKUseState mUseState;

    /**
     * Callers get this only through getEventManager, which returns null while the component is not
     * in use.
     */
    private final EventManager mEventManager;

    /**
     * The enum class object is needed at runtime because EnumMap and EnumSet.allOf cannot recover
     * it from the erased type parameter.
     */
    protected final Class<DataType> mDataTypeClass;

    /**
     * 数据类型与数据Map之间的关系
     *
     */
    private final EnumMap<DataType, ConcurrentHashMap<DataKey, Data>> mDataTypeMap;

    /**
     * 数据版本 (version)
     */
    protected long mDataVersion;

    /**
     * Stores the data and its version; its lock and unlock bracket both fetchStorage and response
     * handling.
     */
    protected final ITTSDKStorage mDataInfoStorageImpl;

    /**
     * Control info is persisted here by the subclass hooks; this class only trims it.
     */
    protected final ITTSDKStorage mControlInfoStorageImpl;

    // region init

    protected TTSDKDataStorage(Setting setting, DependInjector dependInjector, ComponentContext componentContext) {
        mSetting = setting;
        mDependInjector = dependInjector;

        // A null injector throws here, but the log and storage implementations it returns may
        // themselves be null.
        mLogImpl = dependInjector.getLogImpl();
        mStorageFactoryImpl = dependInjector.getStorageFactoryImpl();

        mComponentContext = componentContext;

        mEventManager = componentContext.getEventManager();

        mUseState = new TTSDKUseState();

        // init map
        mDataTypeClass = getDataTypeClass();
        mDataTypeMap = new EnumMap<>(mDataTypeClass);
        // Filling every enum constant up front means getMemoryDataMap returns a non-null map for
        // any non-null type, so the maps themselves are never created lazily.
        createDataTypeMap();

        mControlInfo = createDefaultControlInfo();

        // init storage
        mDataInfoStorageImpl = createStorageImpl(getDataInfoStorageFileNamePrefix());
        // Both stores are created last, so createStorageImpl can already read mControlInfo and the
        // data maps.
        mControlInfoStorageImpl = createStorageImpl(getControlInfoStorageFileNamePrefix());
    }

    protected boolean isInit() {
        return mUseState.isInit();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    /**
     * The flag is set only after the fetch returns, so if fetchStorage throws, a later initUse
     * retries the load.
     */
    protected void initUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }
            // Passing true skips the in-use and version checks. This call holds mUseState's
            // monitor and then takes this object's monitor.
            fetchStorage(true);
            mUseState.setCalledInitUse();
            logI("initUse-----finish");
        }
    }

    /**
     * Only records the flag and loads nothing; after it, isUsing-gated paths such as
     * getEventManager and non-init fetches depend on TTSDKUseState.
     */
    protected void startUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStartUse()) {
                logI("startUse-----return by isCalledStartUse");
                return;
            }
            mUseState.setCalledStartUse();
            logI("startUse-----finish");
        }
    }

    protected void stopUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }
            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

    /**
     * 1. 根据key生产空Map
     * 2. 以key为键, 以空Map为值进行put
     */
    private void createDataTypeMap() {
        // Each constant gets its own empty map. For an enum with no constants the map stays empty,
        // and every later lookup returns null.
        Set<DataType> dataTypes = EnumSet.allOf(mDataTypeClass);
        if (dataTypes == null || dataTypes.isEmpty()) {
            logI("createDataTypeMap-----dataTypes empty");
            return;
        }
        for (DataType dataType : dataTypes) {
            if (dataType == null) {
                logI("createDataTypeMap-----dataType null");
                continue;
            }
            mDataTypeMap.put(dataType, new ConcurrentHashMap<DataKey, Data>());
        }
    }

    // endregion init

    // region storage get / put / remove
    protected ITTSDKStorage createStorage(String fileNamePrefix) {
        return mStorageFactoryImpl == null ? null : mStorageFactoryImpl.create(fileNamePrefix);
    }
    // endregion storage get / put / remove


    // region event notify
    protected EventManager getEventManager() {
        // Returns null unless in use, so every caller has to null-check before notifying.
        return isUsing() ? mEventManager : null;
    }
    // endregion event notify


    // region data

    /**
     * @return dataMap
     */
    protected ConcurrentHashMap<DataKey, Data> getMemoryDataMap(DataType dataType) {
        return dataType == null ? null : mDataTypeMap.get(dataType);
    }

    protected long getMemoryDataVersion() {
        return mDataVersion;
    }

    private synchronized void putMemoryDataVersion(long dataVersion) {
        mDataVersion = dataVersion;
        logI("putMemoryDataVersion-----dataVersion = " + dataVersion);
    }

    protected synchronized void putDataVersion(long dataVersion) {
        putMemoryDataVersion(dataVersion);
        putStorageDataVersion(dataVersion);
    }

    protected Data getMemoryData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return null;
        }
        ConcurrentHashMap<DataKey, Data> memoryDataMap = getMemoryDataMap(dataType);
        if (memoryDataMap == null) {
            logI("getMemoryData-----memoryDataMap null");
            return null;
        }
        return memoryDataMap.get(dataKey);
    }

    /**
     * Null data is dropped before reaching the map because ConcurrentHashMap rejects null values.
     * The key must also pass isDataKeyValid.
     */
    protected synchronized void putMemoryData(DataType dataType, DataKey dataKey, Data data) {
        if (!isDataKeyValid(dataKey) || data == null) {
            return;
        }
        ConcurrentHashMap<DataKey, Data> memoryDataMap = getMemoryDataMap(dataType);
        if (memoryDataMap == null) {
            logI("putMemoryData-----memoryDataMap null");
            return;
        }
        memoryDataMap.put(dataKey, data);
    }

    /**
     * Memory is written before storage inside one monitor. putStorageData receives only the value,
     * so the storage hook must work from the Data alone.
     */
    protected synchronized void putData(DataType dataType, DataKey dataKey, Data data) {
        if (!isDataKeyValid(dataKey) || data == null) {
            return;
        }
        putMemoryData(dataType, dataKey, data);
        putStorageData(data);
    }

    /**
     * @return Key对应的Data
     */
    protected synchronized Data removeMemoryData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return null;
        }
        ConcurrentHashMap<DataKey, Data> memoryDataMap = getMemoryDataMap(dataType);
        if (memoryDataMap == null) {
            logI("removeMemoryData-----memoryDataMap null");
            return null;
        }
        return memoryDataMap.remove(dataKey);
    }

    /**
     * When the key was absent, removeMemoryData returns null, and that null is passed on to
     * removeStorageData, so implementations must accept it.
     */
    protected synchronized void removeData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return;
        }
        removeStorageData(removeMemoryData(dataType, dataKey));
    }

    /**
     * mControlInfo is final, so the memory hook can only change it by updating that object. The
     * object held in the field, not the argument, is what gets persisted.
     */
    protected synchronized void putControlInfo(ControlInfo controlInfo) {
        if(controlInfo == null) {
            return;
        }
        putMemoryControlInfo(controlInfo);
        putStorageControlInfo(mControlInfo);
    }

    protected String[] getStorageAllKeys(ITTSDKStorage storage) {
        return storage == null ? null : storage.allKeys();
    }

    /**
     * A missing store or a null or empty key returns the default without touching storage; for
     * example, key "" with default 0 yields 0.
     */
    protected long getStorageLong(ITTSDKStorage storage, String key, long defaultValue) {
        if (storage == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return storage.getLong(key, defaultValue);
    }

    protected String getStorageString(ITTSDKStorage storage, String key, String defaultValue) {
        if (storage == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return storage.getString(key, defaultValue);
    }

    /**
     * Writes are silently skipped when the store is missing or the key is null or empty.
     */
    protected void putStorageLong(ITTSDKStorage storage, String key, long value) {
        if (storage == null || TextUtils.isEmpty(key)) {
            return;
        }
        storage.putLong(key, value);
    }

    protected void putStorageString(ITTSDKStorage storage, String key, String value) {
        if (storage == null || TextUtils.isEmpty(key)) {
            return;
        }
        storage.putString(key, value);
    }

    protected void removeStorage(ITTSDKStorage storage, String key) {
        if (storage == null || TextUtils.isEmpty(key)) {
            return;
        }
        storage.remove(key);
    }

    /**
     * 主动trim storage
     */
    private void trimStorage(ITTSDKStorage storage) {
        if (storage == null) {
            return;
        }
        storage.trim();
    }

    /**
     * 读写数据前, 先调用lock
     */
    private void lockStorage(ITTSDKStorage storage) {
        if (storage == null) {
            return;
        }
        storage.lock();
    }

    /**
     * 读写数据后, 调用unlock
     */
    private void unlockStorage(ITTSDKStorage storage) {
        if (storage == null) {
            return;
        }
        storage.unlock();
    }

    /**
     * 返回true表示进行了读取
     */
    protected synchronized boolean fetchStorage(boolean isInitFetch) {
        fetchStorageStart();
        try {
            if (!isNeedToFetchStorage(isInitFetch)) {
                logI("fetchStorage-----return by is not need");
                return false;
            }
            logI("fetchStorage-----is need to fetch");
            // 1. DataVersion
            fetchStorageDataVersion();
            // 2. Data
            fetchStorageData();
            // 3. ControlInfo
            fetchStorageControlInfo();
        } finally {
            fetchStorageEnd();
        }
        return true;
    }

    /**
     * For example, with memory 5 and storage 5 the result is false; with memory 5 and storage 7 it
     * is true. With storage 3 it is false, so a lower stored version never replaces the one in
     * memory.
     */
    private boolean isNeedToFetchStorage(boolean isInitFetch) {
        // initFetch return true
        if (isInitFetch) {
            logI("isNeedToFetchStorage-----return true by is init fetch");
            return true;
        }
        // !isUsing return false
        if (!isUsing()) {
            logI("isNeedToFetchStorage-----return false by is not using");
            return false;
        }
        // compare DataVersion and return
        long memoryDataVersion = getMemoryDataVersion();
        long storageDataVersion = getStorageDataVersion();
        if (memoryDataVersion >= storageDataVersion) {
            logI("isNeedToFetchStorage-----return false by storageDataVersion not upgrade, " +
                    "memoryDataVersion = " + memoryDataVersion + ", storageDataVersion = " +
                    storageDataVersion);
            return false;
        }
        logI("isNeedToFetchStorage-----return true by storageDataVersion had upgrade, " +
                "memoryDataVersion = " + memoryDataVersion + ", storageDataVersion = " +
                storageDataVersion);
        return true;
    }

    private void fetchStorageDataVersion() {
        // The stored version is copied into memory before the data, so a reentrant version check
        // during fetchStorageData already sees memory equal to storage.
        long storageDataVersion = getStorageDataVersion();
        logI("fetchStorageDataVersion-----storageDataVersion = " + storageDataVersion);
        putMemoryDataVersion(storageDataVersion);
    }

    private void fetchStorageStart() {
        lockStorage(mDataInfoStorageImpl);
        logI("fetchStorageStart");
    }

    private void fetchStorageEnd() {
        unlockStorage(mDataInfoStorageImpl);
        logI("fetchStorageEnd");
    }

    /**
     * Takes the same store lock as fetchStorage, and each call needs a matching handleResponseEnd,
     * or the store stays locked.
     */
    protected void handleResponseStart() {
        lockStorage(mDataInfoStorageImpl);
        logI("handleResponseStart");
    }

    protected void handleResponseEnd() {
        unlockStorage(mDataInfoStorageImpl);
        logI("handleResponseEnd");
    }

    /**
     * Trims both stores without taking the store lock or this object's monitor.
     */
    protected void handleTrimStorage() {
        trimStorage(mDataInfoStorageImpl);
        trimStorage(mControlInfoStorageImpl);
        logI("handleTrimStorage");
    }
    // endregion data

    // region entity

    protected abstract Class<DataType> getDataTypeClass();

    /**
     * Every memory read, write and removal passes through this check first, so it must reject null
     * because ConcurrentHashMap rejects null keys.
     */
    protected abstract boolean isDataKeyValid(DataKey dataKey);

    protected abstract ControlInfo createDefaultControlInfo();

    protected abstract ITTSDKStorage createStorageImpl(String fileNamePrefix);

    protected abstract String getDataInfoStorageFileNamePrefix();

    protected abstract String getControlInfoStorageFileNamePrefix();

    protected abstract int getRollInterval();

    protected abstract void putMemoryControlInfo(ControlInfo controlInfo);

    /**
     * Compared with the in-memory version, where a larger value means newer stored data.
     */
    protected abstract long getStorageDataVersion();

    protected abstract void putStorageDataVersion(long dataVersion);

    /**
     * Runs while the data-info store is locked and this object's monitor is held.
     */
    protected abstract void fetchStorageData();

    protected abstract Data getStorageData(DataType dataType, DataKey dataKey);

    protected abstract void putStorageData(Data data);

    protected abstract void removeStorageData(Data data);

    protected abstract void fetchStorageControlInfo();

    protected abstract void putStorageControlInfo(ControlInfo controlInfo);


    protected abstract void handleResponseDataVersion(long dataVersion);

    protected abstract void handleResponseData(boolean isFull, ConcurrentHashMap<DataKey, Data> dataMap);

    protected abstract void handleResponseControlInfo(ControlInfo controlInfo);


    protected abstract String getLogTag();

    /**
     * Also called from the constructor via createDataTypeMap, before subclass fields are set.
     */
    protected abstract void logI(String msg);
    // endregion entity
}
