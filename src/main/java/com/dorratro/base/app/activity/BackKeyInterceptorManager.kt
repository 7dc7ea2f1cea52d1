/*
 * Keeps one process-wide back-key interceptor that other code can fetch; it stays null until
 * initialized.
 */
package com.dorratro.base.app.activity

import com.dorratro.base.app.activity.interfaces.IBackKeyInterceptor

object BackKeyInterceptorManager {
	private const val myTag = "BackKeyInterrupt"
	private var interceptor: IBackKeyInterceptor? = null
	/**
	 * Each call replaces the previous interceptor.
	 */
	fun initBackKeyInterceptor(interceptor: IBackKeyInterceptor) {
		this.interceptor = interceptor
	}

	fun getBackKeyInterceptor(): IBackKeyInterceptor? {
		return interceptor
	}
}
