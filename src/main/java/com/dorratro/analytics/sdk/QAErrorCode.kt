package com.dorratro.analytics.sdk

enum class QAErrorCode {
    /** startWithConfigOptions was called a second time. */
    HasBeenInited,
    /** An API was called before startWithConfigOptions. */
    InitedInvalid,
    /** A property name does not match the key name rule. */
    PropertyNameInvalid,
    /** An element id (with its prefix) does not match the key name rule. */
    EventNameInvalid
}
