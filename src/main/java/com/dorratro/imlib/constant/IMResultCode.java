/*
 * Result codes for the SDK, each pairing a numeric string code with a description. For SUCCESS,
 * toString gives [code='0', desc='success'].
 */
package com.dorratro.imlib.constant;

public enum IMResultCode {
    SUCCESS("0", "success"),
    FAILED("1", "failed"),
    CANCEL("2", "cancel"),
    IM_NO_INIT_ERROR("10001", "IM未初始化"),
    IM_RESP_TIME_OUT("10002", "IM响应超时"),
    IM_PARAMS_ERROR("10003", "参数错误"),
    ;

    public String code;
    public String desc;

    IMResultCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "[" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ']';
    }
}
