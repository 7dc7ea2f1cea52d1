/*
 * Sets the key "se_rt_event_total_cnt" for a String SEPersistentIdentity and supplies a serializer
 * that performs no conversion either way.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentRtEventTotalCnt extends SEPersistentIdentity<String> {
    public SEPersistentRtEventTotalCnt(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_rt_event_total_cnt", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String totalCnt) {
                return totalCnt;
            }

            // create() returns null, so this serializer produces no starting value such as "0".
            @Override
            public String create() {
                return null;
            }
        });
    }
}
