/*
 * Holds one app-wide FileSpaceConfig, built from the application's storage on first access.
 */
package com.dorratro.config

import com.rennonix.ga.base.config.AndroidStorage
import com.rennonix.ga.base.util.ResourceHelper

object AppConfig {
    val fileConfig by lazy {
        FileSpaceConfig(AndroidStorage(ResourceHelper.getApplication()))
    }
}
