/*
 * Holds the notification text, launch action and action argument; the map constructor uses the
 * default for each missing key.
 */
package com.example.tgame_zego_plugin

data class NotifyInfo(val title: String = "提提电竞", val content: String = "正在后台运行", val action: String = "com.dorratro.tgame.main", val actionArgs: String = "") {
	constructor(map: Map<String, String>) : this(title = map["title"] ?: "提提电竞",
    content = map["content"] ?: "正在后台运行",
    action = map["action"] ?: "com.dorratro.tgame.main",
    actionArgs = map["actionArgs"] ?: "")
}
