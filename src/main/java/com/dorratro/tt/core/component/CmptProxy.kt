/*
 * Routes every CmptCaller call through one replaceable global delegate set by injectCaller. Before
 * any delegate is injected, actions do nothing and calls return null, so a null result can mean
 * either no delegate or a null answer.
 */
package com.dorratro.tt.core.component

object CmptProxy : CmptCaller {
    /**
     * Holds only the latest injected caller, because each injectCaller overwrites it.
     */
    private var mDelegate: CmptCaller? = null
    fun injectCaller(caller: CmptCaller) {
        mDelegate = caller
    }

    override fun action(module: String, action: String) {
        mDelegate?.action(module, action)
    }

    override fun action(module: String, action: String, param: Any) {
        mDelegate?.action(module, action, param)
    }

    override fun <T> call(module: String, action: String): T? {
        return mDelegate?.call(module, action)
    }

    override fun <T> call(module: String, action: String, param: Any): T? {
        return mDelegate?.call(module, action, param)
    }

    /**
     * Reads the delegate once per call, so a later injectCaller does not redirect a call that is
     * already suspended.
     */
    override suspend fun actionAsync(module: String, action: String) {
        mDelegate?.actionAsync(module, action)
    }

    override suspend fun actionAsync(module: String, action: String, param: Any?) {
        mDelegate?.actionAsync(module, action, param)
    }

    override suspend fun <T> callAsync(module: String, action: String): T? {
        return mDelegate?.callAsync(module, action)
    }

    override suspend fun <T> callAsync(module: String, action: String, param: Any?): T? {
        return mDelegate?.callAsync(module, action, param)
    }

}
