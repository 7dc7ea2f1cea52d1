/*
 * Fetches the device OAID through MdidSdkHelper and reports it, or an error code string, through
 * an AppIdsUpdater. The first OAID that passes checkData is cached in a static field, and later
 * calls answer synchronously from that cache without touching the SDK. Otherwise InitSdk is
 * called: its return code can trigger an immediate error reply, and its OnSupport callback, which
 * may run on a worker thread, delivers the real result. Failures are not cached, so each later
 * call tries the SDK again.
 */
package com.qw.flutter.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MsaHelper {
    private static final String TAG = "MsaHelper";
    /**
     * Empty means no valid OAID yet; it is written only after checkData accepts an id.
     */
    private static String OAID = "";
    public static void getOaid(Context context, final AppIdsUpdater listener) {
        // Each call keeps its own flag so that its listener fires at most once, even when InitSdk
        // both returns a failure code and then calls OnSupport.
        final AtomicBoolean called = new AtomicBoolean(false);
        final AppIdsUpdater callback = new AppIdsUpdater() {
            @Override
            public void onResult(String oaid, String errorCode) {
                if (listener != null && called.compareAndSet(false, true)) {
                    listener.onResult(oaid, errorCode);
                }
            }
        };
        if (TextUtils.isEmpty(OAID)) {
            context.getApplicationContext();
            int errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean _support, IdSupplier _supplier) {
                    Log.d(TAG, "OnSupport() callback isSupport:" + _support);
                    // With no supplier there are no ids to read, so the reply is "ERROR_OAID".
                    if (_supplier == null) {
                        Log.e(TAG, "_supplier is null");
                        onResult(callback, null, "ERROR_OAID");
                        return;
                    }

                    String oaid = _supplier.getOAID();
                    String vaid = _supplier.getVAID();
                    String aaid = _supplier.getAAID();

                    StringBuilder builder = new StringBuilder();
                    builder.append("support: ").append(_support ? "true" : "false").append("\n");
                    builder.append("OAID: ").append(oaid).append("\n");
                    builder.append("VAID: ").append(vaid).append("\n");
                    builder.append("AAID: ").append(aaid).append("\n");

                    Log.d(TAG, builder.toString());
                    // Empty gives "ERROR_GET_OAID", a zeroed-looking id gives "FORBIDDEN_OAID",
                    // and only a passing id is cached and returned.
                    if (TextUtils.isEmpty(oaid)) {
                        onResult(callback, null, "ERROR_GET_OAID");
                    } else {
                        if (checkData(oaid)) {
                            OAID = oaid;
                            onResult(callback, OAID, null);
                        } else {
                            onResult(callback, null, "FORBIDDEN_OAID");
                        }
                    }
                }
            });
            Log.i(TAG, "oaid init result code:" + errorCode);
            // Four return codes map to error strings; 1008614 sends no reply here and leaves
            // OnSupport to answer, and any unlisted code sends none either.
            if (errorCode == 1008612) {
                Log.e(TAG, "不支持的设备");
                onResult(callback, null, "NO_SUPPORT_OAID");
            } else if (errorCode == 1008613) {
                Log.e(TAG, "加载配置文件出错,请联系客服");
                onResult(callback, null, "ERROR_OAID2");
            } else if (errorCode == 1008611) {
                Log.e(TAG, "不支持的设备厂商");
                onResult(callback, null, "NO_SUPPORT_OAID2");
            } else if (errorCode == 1008614) {
                Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (errorCode == 1008615) {
                Log.e(TAG, "反射调用出错");
                onResult(callback, null, "ERROR_OAID3");
            }
        } else {
            // The cached path calls the listener directly and on the caller's thread, before
            // getOaid returns.
            onResult(listener, OAID, null);
        }
    }
    
    /**
     * Null-safe dispatch shared by every reply path.
     */
    private static void onResult(AppIdsUpdater listener, String oaid, String errorCode) {
        if (listener != null) {
            listener.onResult(oaid, errorCode);
        }
    }
    
    public interface AppIdsUpdater {
        void onResult(String oaid, String errorCode);
    }
    
    /**
     * Rejects empty ids and ids containing long zero runs: "000000ab" fails the prefix test,
     * "12-00-00-00-34" contains "00-00-00", and "1a2b3c4d" passes.
     */
    private static boolean checkData(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        //不允许以000000开头
        if (id.startsWith("000000")) {
            return false;
        }
        if (id.contains("00000000")) {
            return false;
        }
        if (id.contains("00-00-00")) {
            return false;
        }
        if (id.contains("0000-0000")) {
            return false;
        }
        if (id.contains("000000-000000")) {
            return false;
        }
        if (id.contains("00:00:00")) {
            return false;
        }
        if (id.contains("000000:000000")) {
            return false;
        }
        return true;
    }
}
