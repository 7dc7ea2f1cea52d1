package com.qw.flutter.nativedialog;

/**
 * Told the tag of a loading dialog that the user cancelled (back key on a cancelable dialog).
 */
interface OnDialogCancelListener {
    void onCancel(String tag);
}
