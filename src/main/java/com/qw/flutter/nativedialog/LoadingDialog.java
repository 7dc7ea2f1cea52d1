/*
 * Wraps one lazily built Android Dialog that shows a loading layout with an optional message line.
 * showLoadDialog creates the dialog on its first call and reuses it afterwards, refreshing the
 * tag, cancel listener, cancelability and message on every call. The dismiss methods hide it, and
 * a user cancel passes the stored tag to the OnDialogCancelListener.
 */
package com.qw.flutter.nativedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class LoadingDialog implements DialogInterface.OnCancelListener {
    private static final String TAG = "LoadingDialog";
    private Dialog progressDialog; // 加载框可以使用native的，也可以自定义
    private TextView tvMsg;
    private Context activity;
    private String loadingStyle;
    private OnDialogCancelListener cancelListener;
    private String tag;
    
    public LoadingDialog(Context activity) {
        this.activity = activity;
    }
    
    
    /**
     * 关闭加载框
     */
    public void dismissLoadDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * 关闭加载框
     *
     * @param destroyDialog 是否同时释放弹窗占用的内存
     */
    public void dismissLoadDialog(boolean destroyDialog) {
        // With destroyDialog true the reference is cleared only if the dialog was showing; a
        // hidden dialog is kept and reused by the next show.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (destroyDialog) {
                progressDialog = null;
            }
        }
    }
    
    
    public void showLoadDialog(String tag, String msg, boolean canCancel, String style,
                               OnDialogCancelListener cancelListener) {
        if (activity == null) return;
        this.tag = tag;
        this.cancelListener = cancelListener;
        // The view and tvMsg are looked up once; later calls reuse them, so tvMsg is non-null
        // whenever progressDialog is.
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.loading_dialog_progress_style);
            progressDialog.setContentView(R.layout.layout_loading_dialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.getWindow().setWindowAnimations(R.style.loading_dialog_anim_style);
            tvMsg = progressDialog.findViewById(R.id.id_tv_loading_msg);
        }
        // Untagged shows register no cancel listener here; a listener set by an earlier tagged
        // show stays on the reused dialog.
        if (tag != null) {
            progressDialog.setOnCancelListener(this);
        }
        // Cancelability is reapplied on every show, since the dialog instance is shared between
        // calls.
        progressDialog.setCancelable(canCancel);
        if (!style.equals(loadingStyle)) {
            loadingStyle = style;
        }
        // A null or empty msg hides the text view, so no blank line appears under the spinner.
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setText("");
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
        progressDialog.show();
    }
    
    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
    
    
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(this.tag);
            // The tag is cleared after reporting, so a cancel before the next show reports null.
            this.tag = null;
        }
    }
}
