/*
 * Ties the string under "se_from_time" to SEPersistentIdentity, passing a serializer whose load
 * and save are both identity mappings.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentFromTime extends SEPersistentIdentity<String> {
    public SEPersistentFromTime(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_from_time", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String fromTime) {
                return fromTime;
            }

            // With create returning null, this serializer itself provides no starting time value
            // for the key.
            @Override
            public String create() {
                return null;
            }
        });
    }
}
