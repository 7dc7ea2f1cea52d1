/*
 * Declares a keyed cache of Entry records, each holding data, a time limit, a last-touch time and
 * a length.
 */
package com.telneria.base.lib.core.interfaces;

/**
 * 缓存接口
 *
 * @param <T> 数据类型
 */
public interface ICache<T> {

    /**
     * 120 × 60 × 1000 = 7,200,000 ms.
     */
    long DEFAULT_TTL_MS = 120 * 60 * 1000; // 默认2小时过期

    void initialize();

    Entry<T> get(String key);

    void put(String key, Entry<T> entry);

    void remove(String key);

    void invalidate(String key);

    void clear();

    class Entry<T> {

        public T data;

        public long ttlMs;

        public long lastTouchedMs;

        public int length;

        public boolean isExpired() {
            return isExpired(System.currentTimeMillis());
        }

        boolean isExpired(long curTime) {
            return ttlMs < curTime;
        }
    }
}
