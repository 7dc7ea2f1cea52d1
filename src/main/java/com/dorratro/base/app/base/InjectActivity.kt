/*
 * Gives activities a ViewModel factory that is fetched from AndroidBaseComponent on first access
 * and reused afterwards.
 */
package com.dorratro.base.app.base

import androidx.lifecycle.ViewModelProvider
import com.dorratro.base.inject.AndroidBaseComponent

open class InjectActivity : NewStatisticActivity() {

    val factory : ViewModelProvider.Factory by lazy { AndroidBaseComponent.viewModelFactory() }

}
