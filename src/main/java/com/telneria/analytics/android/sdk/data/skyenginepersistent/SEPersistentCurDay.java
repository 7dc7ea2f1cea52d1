/*
 * Subclasses SEPersistentIdentity for the string under "se_current_day", passing through the
 * SharedPreferences future it is given.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SEPersistentCurDay extends SEPersistentIdentity<String> {
    public SEPersistentCurDay(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "se_current_day", new SEPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            // save returns its argument as is, so the base class receives the exact string the
            // caller passed, null included.
            @Override
            public String save(String curDate) {
                return curDate;
            }

            @Override
            public String create() {
                return null;
            }
        });
    }
}
