/*
 * Give FragmentActivity and Fragment the coroutine entry points of MainCoroutineSupport, with
 * identical code for both receivers. Each accessor casts at call time and returns the page's own
 * value, so nothing is cached here. Kotlin picks a member over an extension, so inside a
 * MainCoroutineSupport page, launch and async resolve to its own members. These extensions serve
 * callers that hold only the FragmentActivity or Fragment type.
 */
package com.dorratro.base.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.dorratro.tt.core.coroutine.CoroutineAlert
import com.dorratro.tt.core.coroutine.CoroutineLoading
import com.dorratro.tt.core.coroutine.MainCoroutineSupport

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/**
 * 把协程相关能力委托给实现了MainCoroutineSupport的页面，
 * 未实现时抛出IllegalAccessException
 */

val FragmentActivity.uiContext: CoroutineContext get() {
    // Kotlin has no checked exceptions, so a page without MainCoroutineSupport fails only when
    // this property is read at run time.
    return (this as? MainCoroutineSupport)?.uiContext ?: throw IllegalAccessException("$this do not have uiContext")
}

val FragmentActivity.toastContext: CoroutineAlert get() {
    return (this as? MainCoroutineSupport)?.toastContext ?: throw IllegalAccessException("$this do not have toastContext")
}

val FragmentActivity.loadingContext: CoroutineLoading get() {
    return (this as? MainCoroutineSupport)?.loadingContext ?: throw IllegalAccessException("$this do not have loadingContext")
}

/**
 * context and start pass through untouched, so whatever the page's launch does with an empty
 * context and DEFAULT start applies here too.
 */
fun FragmentActivity.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return (this as? MainCoroutineSupport)?.launch(context, start, block) ?: throw IllegalAccessException("$this do not have support launch!")
}

/**
 * Same delegation as launch, returning the page's Deferred; a missing MainCoroutineSupport throws
 * before block is ever started.
 */
fun <T> FragmentActivity.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    return (this as? MainCoroutineSupport)?.async(context, start, block) ?: throw IllegalAccessException("$this do not have support async!")
}

/**
 * Fragment versions repeat the activity ones; the cast checks the fragment itself, not its host
 * activity.
 */
val Fragment.uiContext: CoroutineContext get() {
    return (this as? MainCoroutineSupport)?.uiContext ?: throw IllegalAccessException("$this do not have uiContext")
}

val Fragment.toastContext: CoroutineAlert get() {
    return (this as? MainCoroutineSupport)?.toastContext ?: throw IllegalAccessException("$this do not have toastContext")
}

val Fragment.loadingContext: CoroutineLoading get() {
    return (this as? MainCoroutineSupport)?.loadingContext ?: throw IllegalAccessException("$this do not have loadingContext")
}

fun Fragment.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return (this as? MainCoroutineSupport)?.launch(context, start, block) ?: throw IllegalAccessException("$this do not have support launch!")
}

fun <T> Fragment.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    return (this as? MainCoroutineSupport)?.async(context, start, block) ?: throw IllegalAccessException("$this do not have support async!")
}
