package com.telneria.analytics.android.sdk.data.skyenginepersistent;

/**
 * Turns a persistent value into the stored text and back; create gives the value for a key that
 * is not stored yet (null for none).
 */
public interface SEPersistentSerializer<T> {
    T load(String value);

    String save(T item);

    T create();
}
