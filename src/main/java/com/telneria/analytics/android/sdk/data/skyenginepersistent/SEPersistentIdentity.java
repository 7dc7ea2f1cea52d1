/*
 * Caches one preference value per instance and stores it as text through a serializer. get() loads
 * lazily: the first call reads the stored text, or, when the key is absent, asks the serializer to
 * create a value and commits it; later calls return the cached item. commit() replaces the cache
 * and writes or removes the key. Both lock on the preferences future, so all identities sharing
 * that future run one at a time.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import com.telneria.analytics.android.sdk.SELog;

import java.util.concurrent.Future;

/**
 * A value kept in the SDK's preferences under one key. get() reads it once (or creates it), and
 * commit() stores a new one; null removes the key.
 */
public abstract class SEPersistentIdentity<T> {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final SEPersistentSerializer<T> serializer;
    private T item;

    SEPersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, SEPersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
        this.serializer = serializer;
    }

    public T get() {
        synchronized (loadStoredPreferences) {
            // Null means not loaded, so while create() gives null, each get() reads the
            // preferences again.
            if (item == null) {
                String data = null;
                try {
                    data = loadStoredPreferences.get().getString(persistentKey, null);
                } catch (Exception e) {
                    SELog.printStackTrace(e);
                }
                // A failed read also lands here, so it is handled like a missing key.
                if (data == null) {
                    T created = serializer.create();
                    if (created != null) {
                        commit(created);
                    }
                } else {
                    item = serializer.load(data);
                }
            }
            return item;
        }
    }

    public void commit(T item) {
        synchronized (loadStoredPreferences) {
            this.item = item;
            try {
                SharedPreferences.Editor editor = loadStoredPreferences.get().edit();
                if (item == null) {
                    editor.remove(persistentKey);
                } else {
                    editor.putString(persistentKey, serializer.save(item));
                }
                editor.apply();
            } catch (Exception e) {
                SELog.printStackTrace(e);
            }
        }
    }
}
