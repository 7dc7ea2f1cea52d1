/*
 * Lets activities and fragments declare ViewModel properties by inject(), resolved through the
 * shared app factory.
 */
package com.dorratro.base.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.dorratro.base.inject.AndroidBaseComponent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// viewModel的注入
inline fun <reified T : ViewModel> FragmentActivity.inject() = object :
    ReadOnlyProperty<Any, T> {
    // Each read queries the provider; the activity's ViewModel store returns the same instance per
    // class.
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        ViewModelProviders.of(
            this@inject,
            AndroidBaseComponent.viewModelFactory()
        ).get(
            T::class.java
        )
}

// viewModel的注入
inline fun <reified T : ViewModel> Fragment.inject() = object :
    ReadOnlyProperty<Any, T> {
    // Scoped to this fragment, not its host activity, so fragments don't share the instance.
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        ViewModelProviders.of(
            this@inject,
            AndroidBaseComponent.viewModelFactory()
        ).get(
            T::class.java
        )
}
