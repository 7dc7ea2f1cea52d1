/*
 * Exposes a view-model factory, a host FragmentActivity and a tag, each nullable, for
 * ActivityInterceptor.intercept.
 */
package com.dorratro.base.app.activity.intercept

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

interface  ActivityOwner {
    fun getViewModelFactory(): ViewModelProvider.Factory?
    fun requireActivity(): FragmentActivity?
    fun requireTag(): String?
}
