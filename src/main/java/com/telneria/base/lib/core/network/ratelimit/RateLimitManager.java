/*
 * Tracks, for each string id, a time window during which that id is rate limited, kept in one
 * process-wide instance. Callers record a limit with setRateLimitWithId, then ask whether the
 * window is still open, or read the last stored duration and reason. Every method that touches the
 * map holds the lock on that single instance.
 */
package com.telneria.base.lib.core.network.ratelimit;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RateLimitManager {

    private static final RateLimitManager sInstance = new RateLimitManager();
    private final Map<String, RateLimitConfigs> configsMap = new HashMap<>();

    private RateLimitManager() {
    }

    public static RateLimitManager sharedInstance() {
        return sInstance;
    }

    public void setRateLimitWithId(String id, int rateLimitMilliseconds, String rateLimitReason) {
        // A zero duration is ignored outright, so it neither clears nor changes an existing entry
        // for the id.
        if (TextUtils.isEmpty(id) || rateLimitMilliseconds == 0) {
            return;
        }
        synchronized (this) {
            // A negative duration becomes 0, which stores the reason but leaves the id unlimited,
            // since isRateLimit treats a 0 duration as no limit.
            int finalMilliseconds = Math.max(rateLimitMilliseconds, 0);
            RateLimitConfigs rateLimitConfigs;
            if (configsMap.containsKey(id)) {
                rateLimitConfigs = configsMap.get(id);
            } else {
                rateLimitConfigs = new RateLimitConfigs();
                configsMap.put(id, rateLimitConfigs);
            }
            rateLimitConfigs.setRateLimitWithMilliseconds(finalMilliseconds, rateLimitReason);
        }
    }

    public synchronized boolean isRateLimitForId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (configsMap.containsKey(id)) {
            return configsMap.get(id).isRateLimit();
        }
        return false;
    }

    public synchronized int latestRateLimitForId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        if (configsMap.containsKey(id)) {
            // Returns the stored duration even after its window has expired.
            return configsMap.get(id).lastRateLimitMilliseconds;
        }
        return 0;
    }

    public synchronized String latestRateLimitReasonForId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        if (configsMap.containsKey(id)) {
            return configsMap.get(id).lastRateLimitReason;
        }
        return "";
    }

    private static class RateLimitConfigs {
        int lastRateLimitMilliseconds;
        long startTimestampMs;
        String lastRateLimitReason;

        void setRateLimitWithMilliseconds(int rateLimitMilliseconds, String reason) {
            synchronized (this) {
                // The start resets only when no window is open, so a new limit set during an
                // active one keeps the old start: a window started at 1000 with 500 ms, then set
                // to 2000 ms at time 1200, lasts until 3000.
                if (startTimestampMs == 0 || !isRateLimit()) {
                    startTimestampMs = new Date().getTime();
                }
                lastRateLimitMilliseconds = rateLimitMilliseconds;
                lastRateLimitReason = reason;
            }
        }

        boolean isRateLimit() {
            if (startTimestampMs == 0 || lastRateLimitMilliseconds == 0) {
                return false;
            }
            long currentMS = new Date().getTime();
            // The bound is inclusive: with start 1000 and 500 ms, time 1500 still counts as
            // limited.
            return currentMS - startTimestampMs <= lastRateLimitMilliseconds;
        }
    }
}
