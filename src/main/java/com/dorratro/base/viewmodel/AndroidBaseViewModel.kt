package com.dorratro.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * A view model that holds the application; AppViewModelFactory builds subclasses through their
 * public (Application) constructor.
 */
open class AndroidBaseViewModel(application: Application) : AndroidViewModel(application), IViewModel
