/*
 * Lists fixed result codes, each with a Chinese message. SUCCESS is 0 and failures run down from
 * -20001. Each code serializes to a JSON object with the same ret and msg keys that
 * GameResult.toJson writes.
 */
package com.dorratro.gameplugin.engine

import org.json.JSONObject

enum class TGameJsbErrorCode(val code: Int, private val msg: String) {
    SUCCESS(0, "成功"),
    PARAM_ERROR(-20001, "参数错误"),
    GAME_IS_HIDE(-20002, "游戏被收起，无法请求"),
    NOT_THIS_GAME(-20003, "当前打开的不是该款游戏"),
    GET_OPEN_ID_FAIL(-20004, "获取openId失败"),
    NOT_ENOUGH_MIC(-20005, "房间暂时无空麦位可上"),
    REQUESTING_PERMISSION(-20006, "正在请求麦克风权限"),
    GET_MIC_FAIL(-20007, "获取麦位失败"),
    GET_FOLLOW_USER_FAIL(-20008, "获取关注用户失败"),
    NOT_IN_ROOM_FAIL(-20009, "不在房间内或roomid错误")
    ;

    fun toJSONObject() = JSONObject().apply {
        put("ret", code)
        put("msg", msg)
    }

    fun toJsonString() = toJSONObject().toString()
}
