/*
 * Runs the analytics SDK. startWithConfigOptions stores the options and then builds the single
 * instance, which loads the persisted anonymous and login ids, opens the data adapters and starts
 * a daemon worker. Public calls snapshot their properties and queue a task. The worker runs the
 * tasks in order, and each one builds an event from the preset, dynamic and caller properties plus
 * the ids, then passes it to SEAnalyticsMessages. Settings such as flush interval and batch size
 * are read back from the static options on demand.
 */
package com.telneria.analytics.android.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.telneria.analytics.android.sdk.data.adapter.DbAdapter;
import com.telneria.analytics.android.sdk.data.skyengineadapter.SEDbAdapter;
import com.telneria.analytics.android.sdk.data.skyenginepersistent.SEPersistentIdentity;
import com.telneria.analytics.android.sdk.data.skyenginepersistent.SEPersistentLoader;
import com.telneria.analytics.android.sdk.util.DeviceIdUtils;
import com.telneria.analytics.android.sdk.util.NetworkUtils;
import com.telneria.analytics.android.sdk.util.SEPrecomputeUtil;
import com.telneria.analytics.android.sdk.util.TelneRiaUtils;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;

/**
 * The analytics SDK's core: builds events with the preset, super and caller properties, queues
 * them on TrackTaskManager (run in order by TrackTaskManagerThread) and hands them to
 * SEAnalyticsMessages, which stores them in SQLite and flushes them to the gateway.
 */
public class TelneRiaAPIHelper {
    private static final String TAG = "SE.TelneRiaAPIHelper";
    static final String VERSION = "1.0.0";

    /** Debug mode shows send errors as toasts. */
    static boolean SHOW_DEBUG_INFO_VIEW = true;
    /** Only the main process sends (unless multi-process flushing is on). */
    static volatile boolean mIsMainProcess;

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    /** Supplies super properties read at each event. */
    public interface DynamicSuperProperties {
        JSONObject getDynamicSuperProperties();
    }

    /**
     * Volatile, so threads reading sharedInstance see a fully published instance after start.
     */
    private static volatile TelneRiaAPIHelper sInstance;
    private static volatile SEConfigOptionsHelper sConfigOptions;
    /**
     * Read and written only inside the synchronized installCrashHandler.
     */
    private static boolean sCrashHandlerInstalled;

    private final Context mContext;
    private final SEAnalyticsMessages mMessages;
    private final SEPersistentIdentity<String> mAnonymousId;
    private final SEPersistentIdentity<String> mLoginId;
    private final TrackTaskManager mTrackTaskManager = TrackTaskManager.getInstance();
    private final TrackTaskManagerThread mTrackTaskManagerThread;
    private final SecureRandom mRandom = new SecureRandom();
    private volatile DynamicSuperProperties mDynamicSuperProperties;

    /**
     * Starts the SDK with these options; a second start replaces the first one.
     */
    public static void startWithConfigOptions(Context context, SEConfigOptionsHelper configOptions) {
        synchronized (TelneRiaAPIHelper.class) {
            if (sInstance != null) {
                // The previous instance's worker is told to stop before a new instance, with its
                // own worker, replaces it.
                sInstance.mTrackTaskManagerThread.stop();
            }
            // The options must be set before the constructor runs, because it reads sConfigOptions
            // for the log flag and crash tracking.
            sConfigOptions = configOptions;
            sInstance = new TelneRiaAPIHelper(context.getApplicationContext());
        }
    }

    /**
     * Null until the first startWithConfigOptions.
     */
    public static TelneRiaAPIHelper sharedInstance() {
        return sInstance;
    }

    static SEConfigOptionsHelper getConfigOptions() {
        return sConfigOptions;
    }

    @SuppressWarnings("unchecked")
    private TelneRiaAPIHelper(Context context) {
        mContext = context;
        SELog.setEnableLog(sConfigOptions.mLogEnabled);
        mIsMainProcess = isMainProcess(context);
        // The loader is initialised before the two ids are loaded from it.
        SEPersistentLoader.initLoader(context);
        mAnonymousId = (SEPersistentIdentity<String>) SEPersistentLoader.loadPersistent("se_anonymous_id");
        mLoginId = (SEPersistentIdentity<String>) SEPersistentLoader.loadPersistent("se_login_id");
        SEDbAdapter.getInstance(context);
        DbAdapter.getInstance(context);
        mMessages = SEAnalyticsMessages.getInstance(context, this);

        mTrackTaskManagerThread = new TrackTaskManagerThread();
        Thread thread = new Thread(mTrackTaskManagerThread, "TrackTaskManagerThread");
        // A daemon thread, so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();

        // Installed at most once per process, even across restarts, because of the guard in
        // installCrashHandler.
        if (sConfigOptions.mTrackAppCrash) {
            installCrashHandler();
        }
        mMessages.flushScheduled();
    }

    // the API

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        // Copies the properties now, so changes the caller makes after returning don't reach the
        // queued event; input that fails to parse becomes null.
        JSONObject copy = copyOf(properties);
        mTrackTaskManager.addTrackEventTask(() -> trackEvent("track", eventName, copy, null));
    }

    public void login(String loginUid, JSONObject properties) {
        JSONObject copy = copyOf(properties);
        // Running inside the queued task keeps the id change in order with other tasks, so events
        // queued before it still use the old ids.
        mTrackTaskManager.addTrackEventTask(() -> {
            // The anonymous id is read before the commit and sent as original_id, which links the
            // pre-login identity to the new login id.
            String originalId = getAnonymousId();
            mLoginId.commit(loginUid);
            trackEvent("track_signup", "$SignUp", copy, originalId);
        });
    }

    public void logout() {
        // With the login id cleared, later events fall back to the anonymous id as distinct_id.
        mTrackTaskManager.addTrackEventTask(() -> mLoginId.commit(null));
    }

    public void profileSet(JSONObject properties) {
        JSONObject copy = copyOf(properties);
        mTrackTaskManager.addTrackEventTask(() -> trackEvent("profile_set", null, copy, null));
    }

    public void setCustomAnonymousId(String anonymousId) {
        mTrackTaskManager.addTrackEventTask(() -> mAnonymousId.commit(anonymousId));
    }

    public void registerDynamicSuperProperties(DynamicSuperProperties dynamicSuperProperties) {
        // A volatile field, so the worker sees the new supplier at its next event; null
        // unregisters it.
        mDynamicSuperProperties = dynamicSuperProperties;
    }

    public String getAnonymousId() {
        return mAnonymousId.get();
    }

    // settings read by SEAnalyticsMessages

    String getServerUrl() {
        return sConfigOptions.mServerUrl;
    }

    int getFlushInterval() {
        return sConfigOptions.mFlushInterval;
    }

    int getFlushBulkSize() {
        return sConfigOptions.mFlushBulkSize;
    }

    int getSendDataSize() {
        return sConfigOptions.mSendDataSize;
    }

    int getFlushNetworkPolicy() {
        return sConfigOptions.mNetworkTypePolicy;
    }

    /**
     * Fixed answers: sending is on, multi-process flushing is off and debug mode is off.
     */
    boolean isNetworkRequestEnable() {
        return true;
    }

    boolean isMultiProcessFlushData() {
        return false;
    }

    DebugMode getDebugMode() {
        return DebugMode.DEBUG_OFF;
    }

    boolean isDebugMode() {
        return getDebugMode() != DebugMode.DEBUG_OFF;
    }

    /** No cookie is set for the gateway. */
    String getCookie(boolean decode) {
        return "";
    }

    // events

    private void trackEvent(String type, String eventName, JSONObject properties, String originalId) {
        try {
            JSONObject props = new JSONObject();
            props.put("$lib", "Android");
            props.put("$lib_version", VERSION);
            props.put("$os", "Android");
            props.put("$os_version", Build.VERSION.RELEASE);
            props.put("$manufacturer", Build.MANUFACTURER);
            props.put("$model", Build.MODEL);
            props.put("$brand", DeviceIdUtils.getBrand());
            props.put("$app_name", sConfigOptions.mAppName);
            props.put("$network_type", NetworkUtils.networkType(mContext));
            if (eventName != null) {
                // Only named events get the first-day and first-time flags; profile_set has no
                // name and skips them.
                SEPrecomputeUtil.firstEvent first = SEPrecomputeUtil.isFirstTimeAndIsFirstDayEvent(eventName, getAnonymousId());
                props.put("$is_first_day", first.isFirstDay());
                props.put("$is_first_time", first.isFirstTime());
            }
            // Read once into a local, so a concurrent re-registration can't swap the supplier
            // between the null check and the call.
            DynamicSuperProperties dynamic = mDynamicSuperProperties;
            if (dynamic != null) {
                // Dynamic properties are merged after the presets and before the caller's own.
                TelneRiaUtils.mergeJSONObject(dynamic.getDynamicSuperProperties(), props);
            }
            TelneRiaUtils.mergeJSONObject(properties, props);

            JSONObject event = new JSONObject();
            event.put("_track_id", mRandom.nextInt());
            event.put("time", System.currentTimeMillis());
            event.put("type", type);
            if (eventName != null) {
                event.put("event", eventName);
            }
            String loginId = mLoginId.get();
            // distinct_id is the login id when one is set and non-empty, otherwise the anonymous
            // id; after logout, for example, it is the anonymous id.
            event.put("distinct_id", TextUtils.isEmpty(loginId) ? getAnonymousId() : loginId);
            event.put("anonymous_id", getAnonymousId());
            if (!TextUtils.isEmpty(loginId)) {
                event.put("login_id", loginId);
            }
            if (originalId != null) {
                event.put("original_id", originalId);
            }
            event.put("properties", props);
            // Any failure above, including JSON errors, drops the event and is logged only while
            // SDK logging is on.
            mMessages.enqueueEventMessage(type, event);
        } catch (Exception e) {
            SELog.printStackTrace(e);
        }
    }

    /**
     * Round-trips through the JSON string to get an independent copy; null stays null.
     */
    private static JSONObject copyOf(JSONObject properties) {
        try {
            return properties == null ? null : new JSONObject(properties.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMainProcess(Context context) {
        // Finds this process by pid and compares its name with the package name, so a process
        // named "com.x:push" in package "com.x" is not the main one.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Returns false when the system gives no process list or nothing matches the pid.
        return false;
    }

    /** Tracks an uncaught exception as "$AppCrashed", then lets the previous handler run. */
    private static synchronized void installCrashHandler() {
        if (sCrashHandlerInstalled) {
            return;
        }
        // Set before installing, so a second call returns early and the handler chain is never
        // wrapped twice.
        sCrashHandlerInstalled = true;
        // The earlier default handler is kept so the crash still reaches it after tracking.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            TelneRiaAPIHelper helper = sInstance;
            if (helper != null) {
                try {
                    // Called directly on the crashing thread instead of through the queue, so the
                    // event is handed to the messages before the handler chain continues.
                    helper.trackEvent("track", "$AppCrashed",
                            new JSONObject().put("app_crashed_reason", Log.getStackTraceString(e)), null);
                } catch (Exception ignored) {
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            } else {
                // Without a previous handler, the trace is printed to stderr.
                e.printStackTrace();
            }
        });
    }
}
