/*
 * Key-value store contract. Long and string values are read against caller-supplied defaults. It
 * also lists keys, removes a key, trims, and has lock and unlock calls.
 */
package com.tt.sdk.core.export.injector.storage;

/**
 * 【注入到 SDK 的键值存储接口】
 */
public interface ITTSDKStorage {

    String[] allKeys();

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void putLong(String key, long value);

    void putString(String key, String value);

    void remove(String key);

    void trim();

    void lock();

    void unlock();
}
