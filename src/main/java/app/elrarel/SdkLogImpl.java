/*
 * Forwards SDK log calls at each level to android.util.Log under the caller's tag, and drops any
 * call whose tag or message is null or empty.
 */
package app.elrarel;

import android.text.TextUtils;
import android.util.Log;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;

public final class SdkLogImpl
        implements ITTSDKLog {

    /**
     * TextUtils.isEmpty treats null and "" alike, so d(null, "x") and d("tag", "") both log
     * nothing.
     */
    public final boolean isEitherEmpty(String tag, String message) {
        return (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message));
    }

    @Override
    public void d(String tag, String message) {
        if (!isEitherEmpty(tag, message)) {
            Log.d(tag, message);
        }
    }

    @Override
    public void e(String tag, String message) {
        if (!isEitherEmpty(tag, message)) {
            Log.e(tag, message);
        }
    }

    @Override
    public void i(String tag, String message) {
        if (!isEitherEmpty(tag, message)) {
            Log.i(tag, message);
        }
    }

    @Override
    public void v(String tag, String message) {
        if (!isEitherEmpty(tag, message)) {
            Log.v(tag, message);
        }
    }

    @Override
    public void w(String tag, String message) {
        if (!isEitherEmpty(tag, message)) {
            Log.w(tag, message);
        }
    }
}
