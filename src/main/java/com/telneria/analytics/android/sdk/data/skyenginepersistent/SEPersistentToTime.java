/*
 * Maps "se_to_time" to a String SEPersistentIdentity, sending the SharedPreferences future and a
 * pass-through serializer to the base constructor.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentToTime extends SEPersistentIdentity<String> {
    public SEPersistentToTime(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_to_time", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            // save echoes toTime back, so whatever time text the caller hands in is passed on
            // without formatting.
            @Override
            public String save(String toTime) {
                return toTime;
            }

            @Override
            public String create() {
                return null;
            }
        });
    }
}
