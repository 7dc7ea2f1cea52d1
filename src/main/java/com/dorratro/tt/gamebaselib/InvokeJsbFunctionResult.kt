/*
 * Pairs a success flag with the result string of a JSB invocation.
 */
package com.dorratro.tt.gamebaselib

data class InvokeJsbFunctionResult(val isSuccess: Boolean, val result: String)
