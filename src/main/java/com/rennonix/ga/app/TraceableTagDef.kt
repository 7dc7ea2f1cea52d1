/*
 * Shared tag constants: TraceableManager treats UNKNOWN, compared case-insensitively, as an absent
 * tag and omits it from output. The rest are fixed labels to pass as tags, and two of them have
 * -setup-button variants.
 */
package com.rennonix.ga.app

object TraceableTagDef {
    const val UNKNOWN = "UNKNOWN"

    const val GAME_RECOMMEND_TODAY = "今日推荐"
    const val NEW_GAME_RECOMMEND_TOP_10 = "新游推荐榜"
    const val GAME_AREA = "游戏专区"
    const val GameCircleDetail = "游戏圈详情"
    const val RECHARGE = "支付页面"
    const val RECHARGE_ORDER = "支付订单页面"
    const val ACTIVITY_WEB_PAGE = "网页（活动页面）"
    const val SPLASH = "闪屏"
    const val OFFICIAL_ACCOUNT = "公众号"
    const val SEARCH_GAME = "搜索游戏"
    const val GAME_TAB_BANNER = "游戏Tab-Banner"


    const val GAME_RECOMMEND_TODAY_SETUP_BUTTON = "今日推荐-setup-button"
    const val NEW_GAME_RECOMMEND_TOP_10_SETUP_BUTTON = "新游推荐榜-setup-button"

}
