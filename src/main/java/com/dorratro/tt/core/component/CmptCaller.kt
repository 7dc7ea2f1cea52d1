/*
 * Declares calls addressed by module and action names: action forms return nothing, call forms
 * return a nullable result typed by the caller, and the Async forms suspend.
 */
package com.dorratro.tt.core.component

interface CmptCaller {
    fun action(module: String, action: String)
    fun action(module: String, action: String, param: Any)
    suspend fun actionAsync(module: String, action: String, param: Any?)
    suspend fun actionAsync(module: String, action: String)
    fun <T> call(module: String, action: String): T?
    fun <T> call(module: String, action: String, param: Any): T?
    suspend fun <T> callAsync(module: String, action: String, param: Any?): T?
    suspend fun <T> callAsync(module: String, action: String): T?
}
