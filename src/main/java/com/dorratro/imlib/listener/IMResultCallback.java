/*
 * Receives one send result, which TaskHandler delivers on the main thread.
 */
package com.dorratro.imlib.listener;

import com.dorratro.imlib.bean.IMRespBean;

/**
 * 发送消息结果回调
 */
public interface IMResultCallback {

    void onResult(IMRespBean resp);

}
