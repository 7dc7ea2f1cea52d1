/*
 * Declares an app component that supplies a flavor config and a ViewModel factory, with a
 * companion holding the single injected instance and also passing it to the core BaseComponent.
 */
package com.dorratro.base.inject

import androidx.lifecycle.ViewModelProvider
import com.dorratro.base.app.FlavorConfig
import com.dorratro.tt.core.BaseComponent

interface AndroidBaseComponent: BaseComponent {
    val flavorConfig: FlavorConfig

    fun viewModelFactory() : ViewModelProvider.Factory

    companion object {
        private lateinit var instance: AndroidBaseComponent
        fun injectComponent(instance: AndroidBaseComponent) {
            this.instance = instance
            com.dorratro.tt.core.BaseComponent.injectComponent(instance)
        }

        /**
         * Throws if called before injectComponent, because the lateinit instance is unset.
         */
        fun viewModelFactory(): ViewModelProvider.Factory {
            return instance.viewModelFactory()
        }

        // null until a component has been injected
        val flavorConfig: FlavorConfig?
            get() = if (::instance.isInitialized) instance.flavorConfig else null
    }
}
