/*
 * Resolves per-build settings: the companion object forwards to AndroidBaseComponent.flavorConfig,
 * or to DefaultConfig when that is null, so FlavorConfig itself serves as the instance.
 */
package com.dorratro.base.app

import com.dorratro.base.inject.AndroidBaseComponent
import com.dorratro.tt.core.R

interface FlavorConfig {

	fun externalStoragePath(root: String): String {
		return "$root/HuanYou/"
	}

	fun getDefaultTitleBarColor(): Int

	companion object :FlavorConfig {
		private val delegate: FlavorConfig by lazy {
			AndroidBaseComponent.flavorConfig ?: DefaultConfig()
		}
		/**
		 * Fetched once when the companion initializes, which forces the lazy delegate early.
		 */
		private val defaultTitleBarColor : Int = delegate.getDefaultTitleBarColor()

		override fun getDefaultTitleBarColor(): Int = defaultTitleBarColor

		override fun externalStoragePath(root: String): String  = delegate.externalStoragePath(root)

		internal class DefaultConfig :FlavorConfig {
			override fun getDefaultTitleBarColor(): Int {
				return R.color.default_title_bar_color
			}
		}
	}
}
