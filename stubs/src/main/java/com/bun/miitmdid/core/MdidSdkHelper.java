/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): its entry point. No vendor id
 * service is on this machine, so the device is reported as not supported (1008612) and the
 * listener is not called. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
