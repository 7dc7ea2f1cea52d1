/*
 * Keeps Cocos localStorage key/value strings separate for each running game. Every operation reads
 * the current game info from Cocos2dxHelper. It builds a preference store name from COCOS_KEY,
 * gameId and cpId, then passes the call to ResourceHelper's preferences proxy. When there is no
 * game info, writes, removals and clears do nothing but log, and reads return null.
 */
package com.dorratro.tt.pao

import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.ResourceHelper
import org.cocos2dx.lib.Cocos2dxHelper

/**
 * cocos localStorage相关能力
 */
object CocosLocalStoragePao {
    const val TAG = "CocosLocalStoragePao"
    const val COCOS_KEY = "cocos_"

    /**
     * 存储kv值
     */
    fun setItem(key: String, value: String) {
        val gameInfo = Cocos2dxHelper.getCurrentGameInfo()
        if (gameInfo == null) {
            Log.i(TAG, "save cocos item, but gameInfo is null, key:$key, value:$value")
            return
        }
        // Example: gameId 12 and cpId 7 give the store name "cocos_12_7", so two games with
        // different ids never share items even if they use the same key.
        val cocosKey = "${COCOS_KEY}${gameInfo.gameId}_${gameInfo.cpId}"
        Log.i(TAG, "save cocos item, cocosKey:$cocosKey, key:$key, value:$value")
        ResourceHelper.getPreferencesProxy(cocosKey).putString(key, value)
    }

    /**
     * 获取kv值
     */
    fun getItem(key: String): String? {
        val gameInfo = Cocos2dxHelper.getCurrentGameInfo()
        if (gameInfo == null) {
            Log.i(TAG, "get cocos item, but gameInfo is null, key:$key")
            return null
        }
        val cocosKey = "${COCOS_KEY}${gameInfo.gameId}_${gameInfo.cpId}"
        // The value comes straight from the proxy's getString for this game's store and is logged
        // before it is returned.
        val value = ResourceHelper.getPreferencesProxy(cocosKey).getString(key)
        Log.i(TAG, "get cocos item, cocosKey:$cocosKey, key:$key, value:$value")
        return value
    }

    /**
     * 移除kv值
     */
    fun removeItem(key: String) {
        val gameInfo = Cocos2dxHelper.getCurrentGameInfo()
        if (gameInfo == null) {
            Log.i(TAG, "remove cocos item, but gameInfo is null, key:$key")
            return
        }
        val cocosKey = "${COCOS_KEY}${gameInfo.gameId}_${gameInfo.cpId}"
        ResourceHelper.getPreferencesProxy(cocosKey).remove(key)
        Log.i(TAG, "remove cocos item, cocosKey:$cocosKey, key:$key")
    }

    /**
     * 清空缓存值
     */
    fun clearItems() {
        val gameInfo = Cocos2dxHelper.getCurrentGameInfo()
        if (gameInfo == null) {
            Log.i(TAG, "clear cocos items, but gameInfo is null")
            return
        }
        val cocosKey = "${COCOS_KEY}${gameInfo.gameId}_${gameInfo.cpId}"
        // Only the current game's store is cleared, so items saved under other gameId/cpId pairs
        // stay in place.
        ResourceHelper.getPreferencesProxy(cocosKey).clear()
        Log.i(TAG, "clear cocos items, cocosKey:$cocosKey")
    }
}
