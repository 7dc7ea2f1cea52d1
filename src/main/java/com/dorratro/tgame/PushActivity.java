/*
 * Handles a tapped push notification: onMessage parses the message body, brings MainActivity's
 * task to the front, and, when the message extras carry an internalUrl, hands that URL to Flutter
 * through FlutterBizPlugins after a 4000 ms delay and then finishes itself. The delayed work runs
 * on a main-looper Handler stored in the shared static TGameApplication.sChannelHandler, replacing
 * any earlier one.
 */
package com.dorratro.tgame;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorratro.tgame.plugin.FlutterBizPlugins;
import com.qw.flutter.thirdlogin.util.LogUtils;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 跳转转发的Activity
 */
public class PushActivity extends UmengNotifyClickActivity {
    private static String TAG = PushActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent.getStringExtra("body");
            LogUtils.d(TAG, "onMessage body = " + body);
            // The body extra is parsed as JSON into a UMessage only to read its extra map; a
            // missing map leaves url null.
            Map<String, String> extra = new UMessage(new JSONObject(body)).extra;
            String url = null;
            if (extra != null) {
                url = extra.get("internalUrl");
            }
            // 将主界面带到前台
            bringToFront(this);
            // Without a URL the app is still brought forward, but no jump is scheduled and this
            // activity is not finished here.
            if (url == null || url.isEmpty()) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            Looper.prepare();
            TGameApplication.sChannelHandler = new Handler(Looper.getMainLooper());
            LogUtils.d(TAG, "onMessage body = new handler");
            // After 4000 ms the call is posted once more to the main thread, so handlerJumpUrl
            // gets the URL about four seconds after the tap.
            TGameApplication.sChannelHandler.postDelayed(() -> {
                LogUtils.d(TAG, "onMessage body = post");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        FlutterBizPlugins.invokeMethod(FlutterBizPlugins.handlerJumpUrl, map.get("url"));
                        PushActivity.this.finish();
                    }
                });

            }, 4000);

        } catch (Exception e) {
            // Parse or scheduling exceptions are logged and swallowed rather than rethrown.
            LogUtils.d(TAG, "Error = " + e.toString());
        }
    }

    private static void bringToFront(Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), MainActivity.class.getName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // A MAIN/LAUNCHER intent with RESET_TASK_IF_NEEDED and NEW_TASK resumes an existing
        // MainActivity task the way a launcher tap would, or starts a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        context.startActivity(intent);
        LogUtils.d(TAG, "bringToFront");
    }
}
