package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Stands for reflective Method.invoke calls, so that calls made by reflection pass the hook.
 */
object MethodHook {
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invoke(method: Method, receiver: Any?, args: Array<Any?>?, calledBy: String): Any? {
        return method.invoke(receiver, *(args ?: emptyArray()))
    }
}
