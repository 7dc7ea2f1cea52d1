/*
 * Formats an alert's code, message and command as one string.
 */
@file:JvmName("AlertExceptionKt")

package com.dorratro.tt.core.service

val AlertException.errMsgFormat: String
    get() = "alert($code, $msg, $cmd)"
