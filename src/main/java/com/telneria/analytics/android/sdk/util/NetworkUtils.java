/*
 * Reports the active connection and decides whether it passes the flush policy. networkType maps
 * the connection to a label, and isShouldFlush turns that label into one bit and tests it against
 * a policy mask. The redirect helpers recognize redirect codes and resolve the Location target.
 */
package com.telneria.analytics.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and the flush network policy.
 */
public class NetworkUtils {
    /** Flush policy bits: the network types on which data may be sent. */
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 1 << 1;
    public static final int TYPE_4G = 1 << 2;
    public static final int TYPE_WIFI = 1 << 3;
    public static final int TYPE_5G = 1 << 4;
    /**
     * 0xFF sets all eight low bits, so it covers every type bit above.
     */
    public static final int TYPE_ALL = 0xFF;

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "NULL" without a network.
     */
    public static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NULL";
            }
            // Ethernet is reported as WIFI, so flush policies treat it like Wi-Fi.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return "WIFI";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // Every other mobile subtype, unknown ones included, counts as 3G.
                default:
                    return "3G";
            }
        } catch (Exception e) {
            return "NULL";
        }
    }

    /**
     * Whether the policy bits allow sending on this network type.
     */
    public static boolean isShouldFlush(String networkType, int flushNetworkPolicy) {
        // Example: policy TYPE_WIFI | TYPE_4G = 8 | 4 = 12. "4G" gives 4, and 4 & 12 = 4, so data
        // is sent; "3G" gives 2, and 2 & 12 = 0, so it is held. "NULL" maps to 0, so no policy
        // allows it.
        return (toNetworkTypeBit(networkType) & flushNetworkPolicy) != 0;
    }

    private static int toNetworkTypeBit(String networkType) {
        if ("WIFI".equals(networkType)) return TYPE_WIFI;
        if ("2G".equals(networkType)) return TYPE_2G;
        if ("3G".equals(networkType)) return TYPE_3G;
        if ("4G".equals(networkType)) return TYPE_4G;
        if ("5G".equals(networkType)) return TYPE_5G;
        return 0;
    }

    public static boolean needRedirects(int responseCode) {
        // Matches 301, 302, 303, 307 and 308.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307 || responseCode == 308;
    }

    /**
     * The Location header, resolved against the server url when it is relative; null when absent.
     */
    public static String getLocation(HttpURLConnection connection, String serverUrl) {
        String location = connection.getHeaderField("Location");
        if (TextUtils.isEmpty(location)) {
            // Falls back to the lower-case header name when the first lookup is empty.
            location = connection.getHeaderField("location");
        }
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        try {
            // A relative Location such as "next", against a server path ending in "/a/b", becomes
            // the same path ending in "/a/next"; an absolute Location stays as it is.
            return new URL(new URL(serverUrl), location).toString();
        } catch (Exception e) {
            // If the server url cannot be parsed, the raw header value is returned.
            return location;
        }
    }
}
