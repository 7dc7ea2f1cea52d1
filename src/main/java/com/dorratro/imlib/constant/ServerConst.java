/*
 * Shared protocol constants: command ids for the login request and its success and failure
 * responses, plus type bytes separating new messages from responses.
 */
package com.dorratro.imlib.constant;

public interface ServerConst {

    // 无效的cmdID
    int INVALID_CMD_ID = -1;

    // MessageID字段
    String MSG_ID_FIELD_NAME = "msgId";

    // 客户端登录请求
    int CMDID_LOGIN_REQ = 101;

    // 登录失败的响应
    int CMDID_LOGIN_FAIL_RESP = 2103;

    // 登录成功的响应
    int CMDID_LOGIN_SUCC_RESP = 2104;

    //接收到的服务器返回数据的类型，新消息
    byte RECEIVED_MSG_TYPE_NEW = 0;

    //接收到的服务器返回数据的类型，对发出的消息的响应结果
    byte RECEIVED_MSG_TYPE_RESP = 1;
}
