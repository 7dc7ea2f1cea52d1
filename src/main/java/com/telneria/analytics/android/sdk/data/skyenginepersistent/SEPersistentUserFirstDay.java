/*
 * Stores the first-day text as is under one fixed key; create() yields null, so the key stays
 * absent and get() returns null until a value is committed.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * Keeps a string under "se_user_first_day": a JSON map from anonymous id to its first day.
 */
public class SEPersistentUserFirstDay extends SEPersistentIdentity<String> {
    /**
     * Public, unlike the base constructor, so code outside this package can build one.
     */
    public SEPersistentUserFirstDay(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_user_first_day", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String item) {
                return item;
            }

            @Override
            public String create() {
                return null;
            }
        });
    }
}
