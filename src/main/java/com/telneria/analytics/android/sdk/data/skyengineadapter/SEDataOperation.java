package com.telneria.analytics.android.sdk.data.skyengineadapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telneria.analytics.android.sdk.SELog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes one event table ("events" or "realtime_events": _id, data, created_at). Every
 * value goes in as a bound parameter.
 */
public class SEDataOperation {
    private static final String TAG = "SE.DataOperation";

    /**
     * A batch read: the row ids, and result = {last row id, JSON array of the events, flush_time}
     * or null when the table is empty. flush_time "1" asks for a GZIP and Base64 body.
     */
    public static class QueryResult {
        public final List<String> ids = new ArrayList<>();
        public String[] result;
    }

    private final SQLiteOpenHelper dbHelper;

    SEDataOperation(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Stores the event; returns the table's row count after it, or -1 when it failed.
     */
    int insert(String table, JSONObject event) {
        try {
            ContentValues values = new ContentValues();
            values.put("data", event.toString());
            values.put("created_at", System.currentTimeMillis());
            if (dbHelper.getWritableDatabase().insert(table, null, values) == -1) {
                return -1;
            }
            return count(table);
        } catch (Exception e) {
            SELog.printStackTrace(e);
            return -1;
        }
    }

    int count(String table) {
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            SELog.printStackTrace(e);
            return 0;
        }
    }

    /**
     * The oldest limit events, in the order they were stored.
     */
    QueryResult query(String table, int limit) {
        QueryResult queryResult = new QueryResult();
        JSONArray events = new JSONArray();
        String lastId = null;
        try (Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[]{"_id", "data"}, null, null,
                null, null, "_id ASC", String.valueOf(Math.max(limit, 0)))) {
            while (cursor.moveToNext()) {
                try {
                    events.put(new JSONObject(cursor.getString(1)));
                    lastId = cursor.getString(0);
                    queryResult.ids.add(lastId);
                } catch (Exception e) {
                    SELog.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
        if (lastId != null) {
            queryResult.result = new String[]{lastId, events.toString(), "1"};
        }
        return queryResult;
    }

    /**
     * Deletes the rows with these ids; returns the rows left.
     */
    int delete(String table, Set<String> ids) {
        if (!ids.isEmpty()) {
            try {
                String placeholders = String.join(",", Collections.nCopies(ids.size(), "?"));
                dbHelper.getWritableDatabase().delete(table, "_id IN (" + placeholders + ")", ids.toArray(new String[0]));
            } catch (Exception e) {
                SELog.printStackTrace(e);
            }
        }
        return count(table);
    }

    void deleteAll(String table) {
        try {
            dbHelper.getWritableDatabase().delete(table, null, null);
        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
    }

    /**
     * The created_at (ms) stored for the event name in first_day_events, or null.
     */
    String firstDayEventTime(String eventName) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query("first_day_events", new String[]{"created_at"},
                "event_name = ?", new String[]{eventName}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            SELog.printStackTrace(e);
            return null;
        }
    }

    void addFirstDayEvent(String eventName) {
        try {
            ContentValues values = new ContentValues();
            values.put("event_name", eventName);
            values.put("created_at", System.currentTimeMillis());
            dbHelper.getWritableDatabase().insertWithOnConflict("first_day_events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
    }

    static final List<String> EVENT_TABLES = Arrays.asList("events", "realtime_events");
}
