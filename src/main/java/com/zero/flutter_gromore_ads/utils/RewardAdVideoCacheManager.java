/*
 * Holds preloaded reward video pages in one static map shared by the whole process, keyed by the
 * position id joined with the custom data. A page stored by proLoadRewardAdVideo is later fetched
 * by getCachedRewardAd, checked by checkIsExistCache and dropped by removeTimeOutCache.
 */
package com.zero.flutter_gromore_ads.utils;

import com.zero.flutter_gromore_ads.page.RewardAdVideoPage;

import java.util.HashMap;

public class RewardAdVideoCacheManager {

    private final String TAG = "RewardAdVideoCacheManager";

    private static RewardAdVideoCacheManager _instance;

    // 预加载的激励视频广告缓存，键为 posId + customData
    private static HashMap<String, RewardAdVideoPage> cacheMap = new HashMap<>();

    /**
     * The lock is taken on every call, and the instance is created only on the first call.
     */
    public static RewardAdVideoCacheManager getInstance() {
        synchronized (RewardAdVideoCacheManager.class) {
            if (_instance == null) {
                synchronized (RewardAdVideoCacheManager.class) {
                    _instance = new RewardAdVideoCacheManager();
                }
            }
            return _instance;
        }
    }

    public RewardAdVideoPage getCachedRewardAd(String posId, String customData) {
        ADsLog.i(TAG, "getCachedRewardAd  posId :" + posId + " , customData :" + customData);
        // The key is plain string concatenation, so posId "p1" with customData "x" gives "p1x",
        // and a null customData gives "p1null".
        String _key = posId + customData;
        return cacheMap.get(_key);
    }


    public void proLoadRewardAdVideo(String posId, String customData, RewardAdVideoPage rewardAdVideoPage) {
        ADsLog.i(TAG, "proLoadRewardAdVideo  posId :" + posId + " , customData :" + customData);
        String _key = posId + customData;
        // Storing under an existing key replaces the earlier page.
        cacheMap.put(_key, rewardAdVideoPage);
    }

    public boolean checkIsExistCache(String posId, String customData) {
        ADsLog.i(TAG, "checkIsExistCache  posId :" + posId + " , customData :" + customData);
        String _key = posId + customData;
        RewardAdVideoPage rewardAdVideoPage = cacheMap.get(_key);
        // A stored page whose ad is not yet ready counts as no cache.
        if (rewardAdVideoPage != null && rewardAdVideoPage.gmRewardAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    public void removeTimeOutCache(String posId, String customData) {
        String _key = posId + customData;
        // Removing a key that is not present leaves the map unchanged.
        cacheMap.remove(_key);
    }


}
