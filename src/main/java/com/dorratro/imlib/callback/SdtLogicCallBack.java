/*
 * Receives signal-detection results from Mars and only writes them to the debug log, with nothing
 * else consuming them.
 */
package com.dorratro.imlib.callback;

import com.dorratro.imlib.util.IMLog;
import com.tencent.mars.sdt.SdtLogic;

public class SdtLogicCallBack implements SdtLogic.ICallBack {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void reportSignalDetectResults(String respString) {
        IMLog.d(TAG, "reportSignalDetectResults:" + respString);
    }

}
