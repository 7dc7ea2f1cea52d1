/*
 * Plain stand-in for Tencent Mars' SdtLogic (signal detection, native, not served). Only the members
 * the app calls or implements. The stand-in runs no signal detection, so the callback is kept but
 * never called.
 */
package com.tencent.mars.sdt;

public class SdtLogic {

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }

    private static volatile ICallBack callBack;

    public static void setCallBack(ICallBack callBack) {
        SdtLogic.callBack = callBack;
    }
}
