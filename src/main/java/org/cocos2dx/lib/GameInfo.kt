/*
 * Immutable pair of the gameId and cpId strings.
 */
package org.cocos2dx.lib

class GameInfo(val gameId:String,val cpId:String)
