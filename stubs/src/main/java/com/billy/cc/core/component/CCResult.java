// Stand-in for the CC component-call framework (com.billy.cc), which no registry serves: the
// result of a component call, with its code and data.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    static final int CODE_SUCCESS = 0;
    static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -2;
    static final int CODE_ERROR_COMPONENT_NOT_FOUND = -5;
    static final int CODE_ERROR_CANCELED = -8;
    static final int CODE_ERROR_TIMEOUT = -9;
    static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    static final String KEY_NO_KEY = "<KEY_NO_KEY>";

    private final boolean success;
    private final int code;
    private final String errorMessage;
    /**
     * Nothing in this stub ever fills data, unlike the library's results, which carry a
     * component's reply such as a successWithNoKey value, so getDataItemWithNoKey always returns
     * null here.
     */
    private final Map<String, Object> data = new HashMap<>();

    CCResult(boolean success, int code, String errorMessage) {
        this.success = success;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, CODE_SUCCESS, null);
    }

    public static CCResult errorUnsupportedActionName() {
        return new CCResult(false, CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name");
    }

    static CCResult error(int code, String message) {
        return new CCResult(false, code, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) data.get(KEY_NO_KEY);
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
