/*
 * Translates integer error codes into text that can be shown to the user. Inside
 * getLocalErrMessage, one when expression compares the code against fixed negative constants and
 * one range. On a match it passes the matching R.string id to ResourceHelper.getString and returns
 * the result; one branch returns a literal instead. Codes with no branch reach else, which returns
 * the caller's message if it has content, or otherwise a formatted unknown-error string that
 * carries the code. Nothing is stored between calls, so callers need no set order.
 */
package com.dorratro.base.util

import com.dorratro.tt.core.R
import com.rennonix.ga.base.util.ResourceHelper

object ErrDefUtil {
    @JvmOverloads
    fun getLocalErrMessage(errCode: Int, message: String? = "") : String {
        // A matched branch never reads message, so for a known code the local text wins even when
        // the caller supplies server text. Matching uses exact equality with each constant, plus
        // the -2 and range test. Zero and every positive code match nothing and go to else.
        // Example: errCode -104 returns the err_def_account_password_wrong text whatever message
        // holds.
        return when(errCode) {
            -5 -> {
                // -5 and -100001 resolve to different resources (err_def_request_timeout versus
                // err_def_timeout), so the two codes can show different wording.
                ResourceHelper.getString(R.string.err_def_request_timeout)
            }
            -100001 -> {
                ResourceHelper.getString(R.string.err_def_timeout)
            }
            -100003 -> {
                // The -1000xx block skips -100002, which has no branch anywhere. That code falls
                // to else and shows the caller's message or the unknown-error text.
                ResourceHelper.getString(R.string.err_def_pb_parse)
            }
            -100004 -> {
                ResourceHelper.getString(R.string.err_def_param)
            }
            -100005 -> {
                ResourceHelper.getString(R.string.err_def_network)
            }
            -100006 -> {
                ResourceHelper.getString(R.string.err_def_db_error)
            }
            -100007 -> {
                ResourceHelper.getString(R.string.err_def_netservice)
            }
            -100008 -> {
                // -100008 uses err_def_not_login. The -157 entry further down points at a separate
                // resource, so the two codes are worded independently.
                ResourceHelper.getString(R.string.err_def_not_login)
            }
            -100009 -> {
                ResourceHelper.getString(R.string.err_def_file_not_found)
            }
            -100010 -> {
                ResourceHelper.getString(R.string.err_def_waiting_response)
            }
            -100011 -> {
                ResourceHelper.getString(R.string.err_def_image_decode_error)
            }
            -100100 -> {
                // -100100 stands alone between the -1000xx and -1002xx entries. Unlisted
                // neighbours such as -100101 reach else.
                ResourceHelper.getString(R.string.err_def_face_big_downloading)
            }
            -1009 -> {
                // The circle entries run from -1009 to -1015, but -1012 has no branch, so else
                // handles it. Each listed code returns only the local text, and any detail the
                // caller passed in message is not used.
                ResourceHelper.getString(R.string.err_def_circle_topic_title_sensitive)
            }
            -1010 -> {
                ResourceHelper.getString(R.string.err_def_circle_topic_content_sensitive)
            }
            -1011 -> {
                ResourceHelper.getString(R.string.err_def_circle_comment_sensitive)
            }
            -1013 -> {
                ResourceHelper.getString(R.string.err_def_circle_post_topic_coolingdown)
            }
            -1014 -> {
                ResourceHelper.getString(R.string.err_def_circle_post_comment_coolingdown)
            }
            -1015 -> {
                // -1015 is the last circle entry. -1016 matches no branch and falls to else like
                // any other unlisted code.
                ResourceHelper.getString(R.string.err_def_circle_post_similar_topic)
            }
            -100201 -> {
                // -100201 and -100202 are separate from -204 and -205 further down, which use the
                // *_svr_failed resources. The two pairs never share a branch, so each pair keeps
                // its own wording.
                ResourceHelper.getString(R.string.err_def_im_upload_attachment_failed)
            }
            -100202 -> {
                ResourceHelper.getString(R.string.err_def_im_download_attachment_failed)
            }
            -100600 -> {
                // The game entries here (-100600, -100601, -100700, -100701) have their own
                // resources. Further down, -600 and -528 both return err_def_game_not_exist, which
                // shows that one resource can serve several codes.
                ResourceHelper.getString(R.string.err_def_game_no_local_package)
            }
            -100601 -> {
                ResourceHelper.getString(R.string.err_def_game_download_error)
            }
            -100700 -> {
                ResourceHelper.getString(R.string.err_def_game_circle_send_topic_compress_img_failed)
            }
            -100701 -> {
                // The -100801 branch that follows returns a literal rather than a resource id, so
                // its text stays the same whatever the resource configuration. After it, the
                // system-error branch matches -2 and every code from -10017 through -10001
                // inclusive (seventeen values), all mapped to err_def_sys. For example, -10005
                // matches, while -10018 and -10000 reach else.
                ResourceHelper.getString(R.string.err_def_game_circle_send_topic_upload_img_failed)
            }
            -100801 -> {
                "你的手机机型暂不支持开黑语音功能，我们正在努力优化中，等着我们的好消息吧～"
            }
            //--------------------------------------------- 系统错误码 ------------------------------------------------
            -2, in -10017..-10001 -> ResourceHelper.getString(R.string.err_def_sys)

            //--------------------------------------------- Account 1xx ------------------------------------------------
            -102 -> ResourceHelper.getString(R.string.err_def_account_username_exist)
            -101 -> ResourceHelper.getString(R.string.err_def_account_phone_exist)
            -103 -> ResourceHelper.getString(R.string.err_def_account_not_exist)
            -104 -> ResourceHelper.getString(R.string.err_def_account_password_wrong)
            -105 -> ResourceHelper.getString(R.string.err_def_account_alias_modified)
            -106 -> ResourceHelper.getString(R.string.err_def_account_completed)
            -107 -> ResourceHelper.getString(R.string.err_def_account_no_head_image)
            -108 -> ResourceHelper.getString(R.string.err_def_account_verify_code_wrong)
            -109 -> ResourceHelper.getString(R.string.err_def_account_password_same)
            -110 -> ResourceHelper.getString(R.string.err_def_account_phone_format_wrong)
            -111 -> ResourceHelper.getString(R.string.err_def_account_username_format_wrong)
            -112 -> ResourceHelper.getString(R.string.err_def_account_permission_denied)
            -113 -> ResourceHelper.getString(R.string.err_def_account_has_no_guild)
            -114 -> ResourceHelper.getString(R.string.err_def_account_verify_too_freq)
            -115 -> ResourceHelper.getString(R.string.err_def_account_exist)
            -157 -> ResourceHelper.getString(R.string.err_def_no_login_bind_phone)

            //--------------------------------------------- 设备检查 ------------------------------------------------
            -159 -> ResourceHelper.getString(R.string.err_def_device_unusual)
            //--------------------------------------------- 访问频繁 ------------------------------------------------
            -14 -> ResourceHelper.getString(R.string.err_def_traffic_frequently)

            //--------------------------------------------- Auth 7xx ------------------------------------------------
            -700 -> ResourceHelper.getString(R.string.err_def_auth_auto_login_already_online)
            -702 -> ResourceHelper.getString(R.string.err_def_auth_auto_login_failed)

            //--------------------------------------------- Convene ------------------------------------------------

            -2145 -> ResourceHelper.getString(R.string.err_def_convene_cd_lmt)
            -2146 -> ResourceHelper.getString(R.string.err_def_convening)
            -2147 -> ResourceHelper.getString(R.string.err_def_not_convene)
            -2148 -> ResourceHelper.getString(R.string.err_def_convene_member_confirm_status)
            -2149 -> ResourceHelper.getString(R.string.err_def_no_user_channel_convene)

            //--------------------------------------------- Guild 5xx ------------------------------------------------
            -1802 -> ResourceHelper.getString(R.string.err_def_session_expired)
            -534 -> ResourceHelper.getString(R.string.err_def_guild_id_not_match)
            -600 -> ResourceHelper.getString(R.string.err_def_game_not_exist)
            -500 -> ResourceHelper.getString(R.string.err_def_guild_name_exist)
            -501 -> ResourceHelper.getString(R.string.err_def_guild_not_exist)
            -502 -> ResourceHelper.getString(R.string.err_def_guild_short_id_set)
            -503 -> ResourceHelper.getString(R.string.err_def_guild_short_id_exist)
            -504 -> ResourceHelper.getString(R.string.err_def_guild_user_in_guild)
            -505 -> ResourceHelper.getString(R.string.err_def_guild_no_permission)
            -506 -> ResourceHelper.getString(R.string.err_def_guild_apply_exist)
            -507 -> ResourceHelper.getString(R.string.err_def_guild_apply_have_reviewed)
            -508 -> ResourceHelper.getString(R.string.err_def_guild_apply_have_confirmed)
            -510 -> ResourceHelper.getString(R.string.err_def_guild_apply_not_exist)
            -509 -> ResourceHelper.getString(R.string.err_def_guild_member_not_exist)
            -511 -> ResourceHelper.getString(R.string.err_def_guild_group_member_not_exist)
            -512 -> ResourceHelper.getString(R.string.err_def_guild_group_member_exist)
            -513 -> ResourceHelper.getString(R.string.err_def_guild_group_not_exist)
            -514 -> ResourceHelper.getString(R.string.err_def_guild_group_owner_cannot_quit)
            -515 -> ResourceHelper.getString(R.string.err_def_guild_guild_owner_cannot_quit)
            -516 -> ResourceHelper.getString(R.string.err_def_guild_group_cannot_join)
            -517 -> ResourceHelper.getString(R.string.err_def_guild_group_apply_exist)
            -518 -> ResourceHelper.getString(R.string.err_def_guild_group_apply_not_exist)
            -519 -> ResourceHelper.getString(R.string.err_def_guild_group_apply_have_reviewed)
            -520 -> ResourceHelper.getString(R.string.err_def_guild_group_user_is_owner)
            -521 -> ResourceHelper.getString(R.string.err_def_guild_add_game_exist)
            -522 -> ResourceHelper.getString(R.string.err_def_guild_group_delete_member_self)
            -523 -> ResourceHelper.getString(R.string.err_def_guild_delete_member_self)
            -524 -> ResourceHelper.getString(R.string.err_def_guild_group_mute_member_self)
            -525 -> ResourceHelper.getString(R.string.err_def_guild_group_unmute_member_self)
            -526 -> ResourceHelper.getString(R.string.err_def_guild_cannot_exist_guild_main_group)
            -527 -> ResourceHelper.getString(R.string.err_def_guild_group_param_err)
            -528 -> ResourceHelper.getString(R.string.err_def_game_not_exist)
            -529 -> ResourceHelper.getString(R.string.err_def_guild_notice_duplicate_delete)
            -530 -> ResourceHelper.getString(R.string.err_def_guild_group_user_not_owner)
            -532 -> ResourceHelper.getString(R.string.err_def_guild_already_join)
            -533 -> ResourceHelper.getString(R.string.err_def_guild_set_game_url_invalid)
            -535 -> ResourceHelper.getString(R.string.err_def_guild_set_game_url_cannot_reach)
            -536 -> ResourceHelper.getString(R.string.err_def_guild_set_game_url_not_apk)
            -537 -> ResourceHelper.getString(R.string.err_def_guild_apply_user_join_other_guild)
            -531 -> ResourceHelper.getString(R.string.err_def_guild_cannot_dismiss_member_too_many)
            -539 -> ResourceHelper.getString(R.string.err_def_guild_main_group_no_owner)

            //--------------------------------------------- IM 2xx ------------------------------------------------
            -210 -> ResourceHelper.getString(R.string.err_def_im_not_group_member)
            -202 -> ResourceHelper.getString(R.string.err_def_im_target_not_friend)
            -201 -> ResourceHelper.getString(R.string.err_def_im_target_not_exist)
            -203 -> ResourceHelper.getString(R.string.err_def_im_timeline_svr_failed)
            -204 -> ResourceHelper.getString(R.string.err_def_im_upload_attachment_svr_failed)

            -205 -> ResourceHelper.getString(R.string.err_def_im_download_attachment_svr_failed)
            -206 -> ResourceHelper.getString(R.string.err_def_im_download_attachment_exceed)
            -207 -> ResourceHelper.getString(R.string.err_def_im_attachment_invalid)
            -208 -> ResourceHelper.getString(R.string.err_def_im_attachment_invalid_upload_already)
            -209 -> ResourceHelper.getString(R.string.err_def_im_attachment_gen_thumb_failed)
            -213 -> ResourceHelper.getString(R.string.err_def_im_mute)
            -214 -> ResourceHelper.getString(R.string.err_def_im_all_mute)
            -212 -> ResourceHelper.getString(R.string.err_def_im_param_err)
            -211 -> ResourceHelper.getString(R.string.err_def_im_update_group_msg_failed)
            -215 -> ResourceHelper.getString(R.string.err_def_im_build_sys_msg_err)

            //--------------------------------------------- Friend 4xx ------------------------------------------------
            -401 -> ResourceHelper.getString(R.string.err_def_friend_already_friend)
            -402 -> ResourceHelper.getString(R.string.err_def_friend_target_not_friend)
            -403 -> ResourceHelper.getString(R.string.err_def_friend_verify_friend_failed)
            -404 -> ResourceHelper.getString(R.string.err_def_friend_verify_msg_exceed)
            -405 -> ResourceHelper.getString(R.string.err_def_friend_del_not_supported)
            -406 -> ResourceHelper.getString(R.string.err_def_friend_cannot_add_yourself)
            -407 -> ResourceHelper.getString(R.string.err_def_friend_update_remark_failed)
            -4202 -> ResourceHelper.getString(R.string.friend_channel_follow_disable)

            //--------------------------------------------- giftPackage  9xx -------------------------------------------------
            -900 -> ResourceHelper.getString(R.string.err_def_giftpkg_guild_pkg_not_enough)
            -901 -> ResourceHelper.getString(R.string.err_def_giftpkg_pkg_not_found)
            -902 -> ResourceHelper.getString(R.string.err_def_giftpkg_already_applying)
            -903-> ResourceHelper.getString(R.string.err_def_giftpkg_apply_done_or_not_exist)
            -904-> ResourceHelper.getString(R.string.err_def_giftpkg_apply_not_exist)
            -905 -> ResourceHelper.getString(R.string.err_def_giftpkg_apply_already_done)
            -906 -> ResourceHelper.getString(R.string.err_def_giftpkg_pkg_not_enough)
            -907 -> ResourceHelper.getString(R.string.err_def_giftpkg_apply_no_permission)
            -908 -> ResourceHelper.getString(R.string.err_def_giftpkg_user_taken_pkg)
            -909 -> ResourceHelper.getString(R.string.err_def_giftpkg_taohao_no_usable_id)
            -910 -> ResourceHelper.getString(R.string.err_def_giftpkg_red_pkg_empty)
            -918 -> ResourceHelper.getString(R.string.err_def_giftpkg_pkg_not_used)
            -917-> ResourceHelper.getString(R.string.err_def_giftpkg_not_guild_owner)
            -916-> ResourceHelper.getString(R.string.err_def_giftpkg_already_taken_red_pkg)
            -915 -> ResourceHelper.getString(R.string.err_def_giftpkg_red_pkg_guild_err)
            -914 -> ResourceHelper.getString(R.string.err_def_giftpkg_red_pkg_target_err)
            -913 -> ResourceHelper.getString(R.string.err_def_giftpkg_red_pkg_not_found)
            -912 -> ResourceHelper.getString(R.string.err_def_giftpkg_apply_has_no_this_game)
            //--------------------------------------------- album  8xx -------------------------------------------------
            -800 -> ResourceHelper.getString(R.string.err_def_album_not_exist)
            -801 -> ResourceHelper.getString(R.string.err_def_album_photo_not_exist)
            -802 -> ResourceHelper.getString(R.string.err_def_album_default_album_cannot_delete)
            -803 -> ResourceHelper.getString(R.string.err_def_album_no_permission_delete_album)
            -804 -> ResourceHelper.getString(R.string.err_def_album_no_permission_delete_photo)
            //--------------------------------------------- Post 519x---------------------------------------------------
            -5194 -> ResourceHelper.getString(R.string.err_def_post_banned)
            -5190 -> ResourceHelper.getString(R.string.err_def_post_not_exist)
            -5195 -> ResourceHelper.getString(R.string.err_def_post_delete)

            //--------------------------------------------- game 6xx -------------------------------------------------
            -601 -> ResourceHelper.getString(R.string.err_def_game_fuzzy_match_not_ready)

            else -> {
                // isNullOrEmpty treats null and an empty string alike. Through its contract it
                // also lets message be smart-cast to String here, so the expression stays
                // non-null. Example: errCode 12 with message null, or with the default empty
                // string, yields err_def_unknown_error formatted with 12 as its argument. errCode
                // 12 with message "busy" returns "busy" unchanged. A message made only of spaces
                // counts as non-empty and is returned as it is.
                if (message.isNullOrEmpty()) ResourceHelper.getString(R.string.err_def_unknown_error, errCode) else message
            }
        }
    }
}
