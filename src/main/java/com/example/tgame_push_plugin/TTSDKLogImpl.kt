/*
 * Forwards the push SDK's log calls to Android's Log, with one method for each level. Every tag
 * gets the plugin's own marker in front. TgamePushPlugin passes an instance of this class to the
 * SDK's dependency injector.
 */
package com.example.tgame_push_plugin

import android.util.Log

import com.tt.sdk.core.export.injector.log.ITTSDKLog

class TTSDKLogImpl : ITTSDKLog {

    override fun d(tag: String?, message: String?) {
        // A null or empty tag or message drops the call without logging. Every level method below
        // repeats this guard.
        if (message.isNullOrEmpty() || tag.isNullOrEmpty()) {
            return
        }

        Log.d("[TgamePushPlugin]:$tag", message);
    }

    override fun e(tag: String?, message: String?) {
        if (message.isNullOrEmpty() || tag.isNullOrEmpty()) {
            return
        }

        Log.e("[TgamePushPlugin]:$tag", message);
    }

    override fun i(tag: String?, message: String?) {
        if (message.isNullOrEmpty() || tag.isNullOrEmpty()) {
            return
        }
        Log.i("[TgamePushPlugin]:$tag", message);
    }

    override fun v(tag: String?, message: String?) {
        if (message.isNullOrEmpty() || tag.isNullOrEmpty()) {
            return
        }
        Log.v("[TgamePushPlugin]:$tag", message);
    }

    override fun w(tag: String?, message: String?) {
        if (message.isNullOrEmpty() || tag.isNullOrEmpty()) {
            return
        }
        Log.w("[TgamePushPlugin]:$tag", message);
    }
}
