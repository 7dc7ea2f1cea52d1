/*
 * Pairs a game id with its cp id as an immutable value.
 */
package com.dorratro.gameplugin.manager

data class GameInfo(val gameId: Int, val cpId: Int)
