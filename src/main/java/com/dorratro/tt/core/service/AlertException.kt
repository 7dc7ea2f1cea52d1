package com.dorratro.tt.core.service

import java.util.concurrent.CancellationException

/**
 * app异常信息
 *
 * @property code int 错误码
 * @property msg String 异常提示
 * @property cmd int 命令码
 * @property cause Throwable?
 * @constructor
 */
class AlertException(val code: Int, val msg: String, val cmd: Int = 0, cause: Throwable? = null) : CancellationException(msg) {

    /**
     * The superclass constructor takes no cause, so it is attached here; initCause succeeds only
     * once.
     */
    init {
        if (cause != null) {
            initCause(cause)
        }
    }

}
