/*
 * Contract for deciding whether an event object may be sent across processes.
 */
package com.dorratro.base.event

interface ITransfer {

    /**
     * 是否支持远程传输，Event实体能转换为json
     */
    fun isSupportRemoteTransfer(obj: Any): Boolean
}
