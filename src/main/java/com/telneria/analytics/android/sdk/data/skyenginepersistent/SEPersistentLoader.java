/*
 * Builds persistent values over one private preferences file. initLoader stores a future for that
 * file, and loadPersistent wraps it in a new identity on each call, chosen by key. Each returned
 * object therefore has its own cache, and a commit through one is not seen by another that has
 * already loaded its value.
 */
package com.telneria.analytics.android.sdk.data.skyenginepersistent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Makes the SDK's persistent values, all kept in one preferences file.
 */
public class SEPersistentLoader {
    private static final String PREFERENCES_NAME = "com.telneria.analytics.android.sdk.SEAnalyticsAPI";

    private static volatile Future<SharedPreferences> sStoredPreferences;

    /**
     * Opens the preferences file of this context; later loads use it.
     */
    public static void initLoader(Context context) {
        Context appContext = context.getApplicationContext();
        FutureTask<SharedPreferences> task = new FutureTask<>(() -> appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        // Running the task on the calling thread completes the future before it is published, so
        // later get() calls on it do not block.
        task.run();
        sStoredPreferences = task;
    }

    /**
     * The persistent value of that name, or null for an unknown name or before initLoader.
     */
    public static SEPersistentIdentity<?> loadPersistent(String persistentKey) {
        Future<SharedPreferences> prefs = sStoredPreferences;
        if (prefs == null) {
            return null;
        }
        switch (persistentKey) {
            case "se_user_first_day":
                return new SEPersistentUserFirstDay(prefs);
            case "se_anonymous_id":
                // Its create() makes a random UUID, so the first get() of an absent key stores a
                // new anonymous id; the empty braces below subclass the abstract identity.
                return new SEPersistentIdentity<String>(prefs, persistentKey, new StringSerializer() {
                    @Override
                    public String create() {
                        return UUID.randomUUID().toString();
                    }
                }) {
                };
            case "se_login_id":
                // With no create() override, the login id stays absent until it is committed.
                return new SEPersistentIdentity<String>(prefs, persistentKey, new StringSerializer()) {
                };
            default:
                return null;
        }
    }

    private static class StringSerializer implements SEPersistentSerializer<String> {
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
    }
}
