/*
 * Two-button dialog shown on a detection timeout. Builder inflates the layout in its constructor
 * and stores the exit and retry callbacks. create wires each button to dismiss the dialog first
 * and to run its callback from the dismiss listener, so a callback runs only once the dialog is
 * gone. Each Builder wraps a single dialog instance.
 */
package com.example.flutter_face_plugin.huawei;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.flutter_face_plugin.R;

public class TimeoutDialog extends Dialog {

    private TimeoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private TimeoutDialog mDialog;
        private View mLayout;
        private View exitBtn;
        private View.OnClickListener exitClickListener;
        private View retryBtn;
        private View.OnClickListener retryClickListener;

        public Builder(Context context) {
            // The dialog is made up front, so the setters only store callbacks and create returns
            // this same instance.
            mDialog = new TimeoutDialog(context, R.style.Theme_AppCompat_Dialog);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.dialog_timeout, null, false);
            exitBtn = mLayout.findViewById(R.id.exit_btn);
            retryBtn = mLayout.findViewById(R.id.retry_btn);

            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder setExitClickListener(View.OnClickListener listener) {
            exitClickListener = listener;
            return this;
        }

        public Builder setRetryClickListener(View.OnClickListener listener) {
            retryClickListener = listener;
            return this;
        }

        public TimeoutDialog create() {
            mDialog.setContentView(mLayout);
            // The back key may close the dialog but an outside tap may not; a back-key close runs
            // neither callback, since no dismiss listener is set until a button is tapped.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dismiss listener is set at tap time, so it belongs to the button
                    // pressed, and the clicked view is passed on to the caller's listener.
                    mDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // With no callback set, the button only closes the dialog.
                            if (null != exitClickListener) {
                                exitClickListener.onClick(v);
                            }
                        }
                    });
                    mDialog.dismiss();
                }
            });

            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (null != retryClickListener) {
                                retryClickListener.onClick(v);
                            }
                        }
                    });
                    mDialog.dismiss();
                }
            });

            return mDialog;
        }


    }
}
