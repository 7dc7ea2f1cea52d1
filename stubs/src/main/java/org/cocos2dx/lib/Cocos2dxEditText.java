/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxEditText, which is not
 * served: the EditText of the engine's own (Android view) input box. show() fills it in and limits
 * its length and lines; the listener hears it shown and hidden.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {

    public interface EditTextListener {
        void onShow();

        void onHide();
    }

    private EditTextListener mListener;

    public Cocos2dxEditText(Context context) {
        super(context);
    }

    public EditTextListener getListener() {
        return mListener;
    }

    public void setListener(EditTextListener listener) {
        mListener = listener;
    }

    public void show(String defaultValue, int maxLength, boolean isMultiline, boolean confirmHold, String inputType) {
        setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        int type = "number".equals(inputType) ? InputType.TYPE_CLASS_NUMBER
                : "password".equals(inputType) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT;
        if (isMultiline) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        setInputType(type);
        setText(defaultValue);
        setSelection(getText().length());
        requestFocus();
    }
}
