/*
 * Builds ViewModels, first from injected providers keyed by class, otherwise by reflection; the
 * injected map is copied into a mutable container so add can register more later.
 */
package com.dorratro.base.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class AppViewModelFactory @Inject constructor(
    private val application: Application, creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<IViewModel>>
) : ViewModelProvider.Factory {
    private val container: HashMap<Class<out ViewModel>, Provider<IViewModel>> =
        HashMap(creators)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact key first; otherwise the first entry whose key subclasses the requested class, so
        // asking for a base type can yield a registered subtype.
        val key = container[modelClass] ?: container.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
        if (key != null) {
            try {
                return key.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        } else {
            try {
                // AndroidBaseViewModel subclasses need a public Application constructor; others
                // need a public no-argument one.
                return if (AndroidBaseViewModel::class.java.isAssignableFrom(modelClass)) {
                    modelClass.getConstructor(Application::class.java).newInstance(application)
                } else modelClass.newInstance()
            } catch (e: Exception) {
                throw IllegalArgumentException(
                    "failed to create model with class $modelClass",
                    e
                )
            }
        }
    }

    /**
     * Entries with an existing key replace that key's provider.
     */
    fun add(factory: Map<Class<out ViewModel>, Provider<IViewModel>>) {
        container.putAll(factory)
    }

}
