/*
 * Passes the loadStoredPreferences future, the key "se_rt_event_timeout_cnt", and a no-conversion
 * String serializer to the SEPersistentIdentity constructor.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentRtEventTimeoutCnt extends SEPersistentIdentity<String> {
    public SEPersistentRtEventTimeoutCnt(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_rt_event_timeout_cnt", new SEPersistentSerializer<String>() {
            // load returns its input as given, so for example "3" stays the string "3" rather than
            // becoming a number.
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
