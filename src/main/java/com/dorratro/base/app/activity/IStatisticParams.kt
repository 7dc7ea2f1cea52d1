package com.dorratro.base.app.activity

import androidx.collection.ArrayMap

/**
 * Page data for statistics; only the match key can be set from outside.
 */
interface IStatisticParams {
	fun getPageId(): String
	fun getPageExtra(): String?
	fun getStatisticsDelayTime(): Long
	fun getExtParams(): ArrayMap<String, String>?
	fun getMatchKey(): String?
	fun setMatchKey(matchKey: String)
}
