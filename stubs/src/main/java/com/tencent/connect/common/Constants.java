// Plain stand-in for the QQ open SDK's com.tencent.connect.common.Constants (the SDK is not
// served): the request codes its activities answer with.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
}
