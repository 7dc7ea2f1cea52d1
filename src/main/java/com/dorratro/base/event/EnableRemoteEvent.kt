package com.dorratro.base.event

/**
 * 标识该Event支持跨进程传输
 */
interface EnableRemoteEvent
