/*
 * Supplies the Mars app layer with a fixed account, fixed device details and a log directory. The
 * device name and type are built once per class from the Build manufacturer, model and SDK level.
 * The account and device objects are created once per instance, and each getter returns that same
 * object on every call. The file path is looked up again on each call from the IMSDK context.
 */
package com.dorratro.imlib.callback;

import android.os.Build;

import com.dorratro.imlib.IMSDK;
import com.dorratro.imlib.util.IMLog;
import com.dorratro.imlib.util.MsgUtils;
import com.tencent.mars.app.AppLogic;

public class AppLogicCallBack implements AppLogic.ICallBack {

    private final String TAG = getClass().getSimpleName();
    private final AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo(888888L, "test-user");
    private static final String DEVICE_NAME = Build.MANUFACTURER + "-" + Build.MODEL;
    private static final String DEVICE_TYPE = "android-" + Build.VERSION.SDK_INT;
    private final AppLogic.DeviceInfo info = new AppLogic.DeviceInfo(DEVICE_NAME, DEVICE_TYPE);


    @Override
    public String getAppFilePath() {
        String path = MsgUtils.getLogPath(IMSDK.getInstance().getContext());
        IMLog.d(TAG, "getAppFilePath:" + path);
        return path;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        IMLog.d(TAG, "getAccountInfo");
        return accountInfo;
    }

    @Override
    public int getClientVersion() {
        IMLog.d(TAG, "getClientVersion");
        // The client version is always reported as 0.
        return 0;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        IMLog.d(TAG, "getDeviceType");
        return info;
    }


}
