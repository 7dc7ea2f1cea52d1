/*
 * Wires the preference key "se_event_delay_cnt" into SEPersistentIdentity with an identity
 * serializer, so load and save neither parse nor format the string.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 延迟
 */
public class SEPersistentEventDelayCnt extends SEPersistentIdentity<String> {
    public SEPersistentEventDelayCnt(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_event_delay_cnt", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String item) {
                return item;
            }

            // create() gives null, not a formatted number, as its starting value.
            @Override
            public String create() {
                return null;
            }
        });
    }
}
