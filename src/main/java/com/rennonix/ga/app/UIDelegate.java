/*
 * Declares what a UI host exposes to callers: its context, owner and resources, toasts and
 * formatted strings, and showing or dismissing a request progress indicator.
 */
package com.rennonix.ga.app;

import android.content.Context;
import android.content.res.Resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UIDelegate {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * These are the values getType returns; the Type annotation next to them is kept only in
     * source and has no members.
     */
    int TYPE_APP = 0;
    int TYPE_FLOAT = 1;

    Context getContext();
    Object getOwner();
    Resources getResources();

    int getType();

    void toast(String content);

    void toast(int resId);

    String getString(int resId, Object... formatArgs);

    void showRequestProgress(String message);

    void showRequestProgress(int resId, String tag, Object... formatArgs);

    void dismissRequestProgress();

    void dismissRequestProgress(int resId);
}
