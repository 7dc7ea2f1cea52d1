/*
 * Holds the server ip and port. checkData rejects an empty ip or any port of zero or less.
 */
package com.dorratro.imlib.config;

import android.text.TextUtils;

public class IMConfig {
    public String ip;
    public int port;

    public boolean checkData() {
        return !TextUtils.isEmpty(ip) && port > 0;
    }

    @Override
    public String toString() {
        return "VBIMConfig{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
