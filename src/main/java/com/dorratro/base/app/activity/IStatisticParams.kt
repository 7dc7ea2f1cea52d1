/*
 * Declares the page id, extras, delay and key values a screen supplies for statistics.
 */
package com.dorratro.base.app.activity

import androidx.collection.ArrayMap

interface IStatisticParams {
	fun getPageId(): String
	fun getPageExtra(): String?
	val statisticsDelayTime: Long
	fun getExtParams(): ArrayMap<String, String>?
	var matchKey: String
}
