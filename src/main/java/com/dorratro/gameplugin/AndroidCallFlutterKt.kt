/*
 * Map keys for the setVoiceMode arguments that AndroidCallFlutter.switchVoiceMode sends.
 */
package com.dorratro.gameplugin

const val MODE_KEY = "mode"

const val OPEN_ID_LIST_KEY = "openIdList"
