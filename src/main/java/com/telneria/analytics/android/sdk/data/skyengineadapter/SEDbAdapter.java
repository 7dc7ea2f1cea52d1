package com.telneria.analytics.android.sdk.data.skyengineadapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.Set;

/**
 * The SDK's SQLite store: "events" (sent in batches), "realtime_events" (realtime events that
 * could not be sent) and "first_day_events" (when each event name was first tracked).
 */
public class SEDbAdapter {
    private static final String DATABASE_NAME = "telneria_analytics.db";
    private static final int DATABASE_VERSION = 1;

    private static volatile SEDbAdapter sInstance;

    private final Context context;
    private final SEDataOperation operation;

    private SEDbAdapter(Context context) {
        this.context = context;
        operation = new SEDataOperation(new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : SEDataOperation.EVENT_TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, created_at INTEGER NOT NULL)");
                }
                db.execSQL("CREATE TABLE first_day_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_name TEXT NOT NULL UNIQUE, created_at INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    /**
     * Opens the store of the app's context; getInstance() then returns it.
     */
    public static SEDbAdapter getInstance(Context context) {
        synchronized (SEDbAdapter.class) {
            Context appContext = context.getApplicationContext();
            if (sInstance == null || sInstance.context != appContext) {
                sInstance = new SEDbAdapter(appContext);
            }
            return sInstance;
        }
    }

    public static SEDbAdapter getInstance() {
        return sInstance;
    }

    /** Stores a batch event; returns the events stored now, or -1 when it failed. */
    public int addJSON(JSONObject event) {
        return operation.insert("events", event);
    }

    /** Stores a realtime event for a later retry; returns the realtime events stored, or -1. */
    public int addRealtimeEventJSON(JSONObject event) {
        return operation.insert("realtime_events", event);
    }

    public int numOfRealtimeEvent() {
        return operation.count("realtime_events");
    }

    /** Deletes the sent batch events; returns how many are left. */
    public int cleanupEvents(Set<String> ids) {
        return operation.delete("events", ids);
    }

    /** Deletes the sent realtime events; returns how many are left. */
    public int cleanupRealtimeEvents(Set<String> ids) {
        return operation.delete("realtime_events", ids);
    }

    public void deleteAllEvents() {
        operation.deleteAll("events");
    }

    /** The oldest limit events of "events" or "realtime_events". */
    public SEDataOperation.QueryResult generateDataString(String table, int limit) {
        if (!SEDataOperation.EVENT_TABLES.contains(table)) {
            throw new IllegalArgumentException("no such event table: " + table);
        }
        return operation.query(table, limit);
    }

    /** For "first_day_events": the time (ms) the event name was first stored, or null. */
    public String geneateDataString(String table, String eventName) {
        if (!"first_day_events".equals(table)) {
            throw new IllegalArgumentException("no such table: " + table);
        }
        return operation.firstDayEventTime(eventName);
    }

    public void addFirstDayEvent(String eventName) {
        operation.addFirstDayEvent(eventName);
    }
}
