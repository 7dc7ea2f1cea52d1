/*
 * Registers the key "se_seq" with SEPersistentIdentity as a String entry, using a serializer whose
 * load and save are identity mappings.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentSeq extends SEPersistentIdentity<String> {
    public SEPersistentSeq(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_seq", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String serialNum) {
                return serialNum;
            }

            // create() returns null, so this serializer generates no first sequence number.
            @Override
            public String create() {
                return null;
            }
        });
    }
}
