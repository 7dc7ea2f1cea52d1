/*
 * Works out whether today is a user's first day and whether an event is being seen for the first
 * time. Per-user first days are kept as a JSON object mapping anonymous id to a "yyyy-MM-dd"
 * string in the "se_user_first_day" persistent store. Per-event first sightings come from the
 * database adapter's "first_day_events" records, keyed by event name plus id.
 * isFirstTimeAndIsFirstDayEvent combines both checks into a firstEvent result.
 */
package com.telneria.analytics.android.sdk.util;

import android.text.TextUtils;

import com.telneria.analytics.android.sdk.SELog;
import com.telneria.analytics.android.sdk.TelneRiaAPIHelper;
import com.telneria.analytics.android.sdk.data.skyengineadapter.SEDbAdapter;
import com.telneria.analytics.android.sdk.data.skyenginepersistent.SEPersistentLoader;
import com.telneria.analytics.android.sdk.data.skyenginepersistent.SEPersistentUserFirstDay;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class SEPrecomputeUtil {

    private static final String TAG = "SEPrecomputeUtil";

    /**
     * Returns false only when a day other than today is already recorded for this id. A missing
     * store, an unrecorded id (which then records today) or any exception all return true.
     */
    public static boolean isFirstDay(String anonymousId){
        SEPersistentUserFirstDay persistentUserFirstDay = (SEPersistentUserFirstDay) SEPersistentLoader.loadPersistent("se_user_first_day");
        if(persistentUserFirstDay != null) {
            String firstDayStr = persistentUserFirstDay.get();
            long now = System.currentTimeMillis();
            // Days are compared as formatted strings in the device's default locale and time zone,
            // so the check works at calendar-day granularity.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            String currentDay = simpleDateFormat.format(now);
            try {
                if(!TextUtils.isEmpty(firstDayStr)) {
                    JSONObject jsonObject = new JSONObject(firstDayStr);
                    // optString returns an empty string for a missing key, so a new id falls to
                    // the else branch and today is saved for it.
                    if(!jsonObject.optString(anonymousId).isEmpty()) {
                        if(jsonObject.getString(anonymousId).equals(currentDay)){
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        jsonObject.put(anonymousId, currentDay);
                        persistentUserFirstDay.commit(jsonObject.toString());
                        return true;
                    }
                }
                // Reached only when the stored string is empty, so a fresh object is started
                // holding just this id.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(anonymousId, currentDay);
                persistentUserFirstDay.commit(jsonObject.toString());
                return true;
            } catch (Exception e) {
                SELog.printStackTrace(e);
            }
        }
        return true;
    }
    /**
     * Runs the check for the current anonymous id purely for its side effect of recording today;
     * the boolean result is discarded.
     */
    public static void isFirstDay(){
        String lastDistinctId = TelneRiaAPIHelper.sharedInstance().getAnonymousId();
        isFirstDay(lastDistinctId);
    }
    public static firstEvent isFirstTimeAndIsFirstDayEvent(String eventName, String lastDistinctId) {
        SEDbAdapter instance = SEDbAdapter.getInstance();
        boolean isFirstTime = true;
        boolean isFirstDayEvent = true;

        boolean isFirstDay = isFirstDay(lastDistinctId);
        // Each user gets a separate record per event; for example, "login" with id "abc" becomes
        // "login_abc".
        String event_name = eventName +"_"+lastDistinctId;
        String firstEventEndTime = instance.geneateDataString("first_day_events", event_name);
        // A null value means the event was never recorded. It is added, and both isFirstTime and
        // isFirstDayEvent stay true.
        if(firstEventEndTime == null) {
            instance.addFirstDayEvent(event_name);
            return new firstEvent(isFirstDay,isFirstTime,isFirstDayEvent);
        } else {
            long now = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            String currentDay = simpleDateFormat.format(now);
            // The stored value is read as epoch milliseconds. A non-numeric value makes parseLong
            // throw, and nothing here catches it.
            String eventTime = simpleDateFormat.format(Long.parseLong(firstEventEndTime));
            boolean isEqual = currentDay.equals(eventTime);
            // An event first seen earlier today is no longer first-time but still counts as a
            // first-day event. One first seen on another day is neither.
            if(isEqual) {
                isFirstTime = false;
                isFirstDayEvent = true;
            } else {
                isFirstTime = false;
                isFirstDayEvent = false;
            }
        }
        return new firstEvent(isFirstDay,isFirstTime,isFirstDayEvent);
    }

    /**
     * Holds the three flags; the constructor always overwrites the field defaults.
     */
    public static class firstEvent{
        private boolean isFirstDay = true;

        private boolean isFirstTime = true;
        private boolean isFirstDayEvent = true;

        public firstEvent(boolean isFirstDay, boolean isFirstTime, boolean isFirstDayEvent) {
            this.isFirstDay = isFirstDay;
            this.isFirstTime = isFirstTime;
            this.isFirstDayEvent = isFirstDayEvent;
        }

        public boolean isFirstDay() {
            return isFirstDay;
        }

        public boolean isFirstTime() {
            return isFirstTime;
        }

        public boolean isFirstDayEvent() {
            return isFirstDayEvent;
        }
    }
}
