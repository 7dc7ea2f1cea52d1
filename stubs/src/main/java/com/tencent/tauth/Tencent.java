// Plain stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not served). It signs
// no one in: login and shareToQQ hand the request to the QQ client's agent activity for a result,
// and onActivityResultData reads what the client answered. No answer, or RESULT_CANCELED, is a
// cancel; an error code is onError; otherwise the response JSON goes to onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    private static final String KEY_ACTION = "key_action";
    private static final String KEY_RESPONSE = "key_response";
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        Intent intent = agentIntent("action_login");
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = agentIntent("action_share");
        intent.putExtras(params);
        activity.startActivityForResult(intent, Constants.REQUEST_QQ_SHARE);
    }

    private Intent agentIntent(String action) {
        return new Intent().setClassName(QQ_PACKAGE, AGENT_ACTIVITY)
                .putExtra(KEY_ACTION, action)
                .putExtra("client_id", appId);
    }

    /** Passes the QQ client's answer to listener; false when requestCode is none of the SDK's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
