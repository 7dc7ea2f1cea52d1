/*
 * Key-value store for the SDK, backed by the MMKV instance named by the id and opened in
 * multi-process mode, so several processes of the app can read and write the same data.
 */
package app.elrarel;

import com.tencent.mmkv.MMKV;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorage;

public final class StorageImpl
        implements ITTSDKStorage {

    public final MMKV mmkv;

    public StorageImpl(String id) {
        // MMKV must already be initialized when this runs, otherwise mmkvWithID throws.
        mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    @Override
    public String[] allKeys() {
        return mmkv.allKeys();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    @Override
    public void lock() {
        // Takes MMKV's inter-process lock; each lock must be paired with an unlock, because it
        // guards against other processes as well as other threads.
        mmkv.lock();
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public void remove(String key) {
        mmkv.remove(key);
    }

    @Override
    public void trim() {
        mmkv.trim();
    }

    @Override
    public void unlock() {
        mmkv.unlock();
    }
}
