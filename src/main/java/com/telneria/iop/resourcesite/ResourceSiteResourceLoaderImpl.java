/*
 * Fetches resource-site content for a unit id, reorders each site's frames by numeric frameId, and
 * collects material image URLs. The parse step blocks until those images are downloaded, so the
 * listener gets a resource that already holds bitmaps and cached file paths. Once cancel() sets a
 * shared flag, callbacks of loadResource return early. Static helpers fetch the site id list, then
 * request fallback content for every stored id/version pair, save newer versions and content in
 * ResourceSiteBaseResStore, and start image downloads. Placeholder lookups fetch one id over the
 * network or read that store synchronously, filling images from the image cache.
 */
package com.telneria.iop.resourcesite;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telneria.base.lib.core.common.cache.ImageCacheManger;
import com.telneria.base.lib.core.interfaces.ICache;
import com.telneria.base.lib.core.interfaces.IRunnableWith2ParamType;
import com.telneria.base.lib.core.interfaces.IServiceProtocol;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.network.ImageDownloadQueue;
import com.telneria.base.lib.core.network.Networking;
import com.telneria.base.lib.core.network.RequestCallback;
import com.telneria.base.lib.core.network.Response;
import com.telneria.base.lib.core.utils.JSONUtils;
import com.telneria.iop.global.TelneriaIOPResource;
import com.telneria.iop.global.TelneriaIOPResourceTargeting;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IResourceLoaderListener;
import com.telneria.iop.global.interfaces.IResourceLoaderProtocol;
import com.telneria.iop.global.interfaces.IResourceTrackEventProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

// 基于 资源位平台 SDK 的 TelneRia IOP 服务协议实现
public class ResourceSiteResourceLoaderImpl implements IResourceLoaderProtocol<TelneriaIOPResourceTargeting>, IServiceProtocol {

    /**
     * Log tag passed to every LogClient call in this class.
     */
    private static final String TAG = "ResourceSiteResourceLoaderImpl";

    /**
     * Written by loadResource only; the request callbacks read the method parameter of the same
     * name, not this field.
     */
    private String unitId;

    /**
     * Boxed copy of the last loadResource flag; it is written here and nothing in this class reads
     * it back.
     */
    private Boolean shouldCacheResponse;

    /**
     * Set by cancel() and never cleared in this class, so once true every later parse, success and
     * error callback of loadResource on this instance returns without notifying anyone.
     */
    private boolean isCanceled;

    /**
     * Dereferenced without a null check at the start of loadResource and in its callbacks, so it
     * has to be set before loading.
     */
    private IResourceLoaderListener listener;

    // 事件埋点
    private IResourceTrackEventProtocol eventTracker;

    @Override
    public void setLoaderListener(IResourceLoaderListener loaderListener) {
        this.listener = loaderListener;
    }

    /**
     * The tracker receives trackResourceFetched from loadResource's success and error callbacks
     * and has no null guard there, so it must be set before a load finishes.
     */
    @Override
    public void setEventTracker(IResourceTrackEventProtocol tracker) {
        this.eventTracker = tracker;
    }


    // 根据 “广告位ID 和 定向字段” 获取资源内容
    @Override
    public void loadResource(String unitId, TelneriaIOPResourceTargeting targeting, boolean shouldCacheResponse) {

        // Both assignments happen before any callback runs; the callbacks themselves use the
        // captured parameters.
        this.unitId = unitId;
        this.shouldCacheResponse = shouldCacheResponse;

        // The listener learns of the load before the request is even built, so it sees a start
        // event for every call, canceled or not.
        listener.willStartToLoadResourceWithUnitId(unitId);

        // The response type is TelneriaIOPResource<JSONObject>: onParseResponse turns raw bytes
        // into it, and onSuccess receives the same object as Response.data.
        Networking.Executor.getInstance()
                .setRequest(ResourceSiteRequestBuilder.getUserResRequest(unitId, targeting))
                .setShouldCacheResponse(shouldCacheResponse)
                .execute(new RequestCallback<TelneriaIOPResource<JSONObject>>() {
                    @Override
                    public TelneriaIOPResource<JSONObject> onParseResponse(int httpCode, byte[] bytes) {

                        // A canceled load parses nothing and yields a null resource.
                        if (isCanceled) return null;

                        try {
                            // bytesToString and the svrCode/svrMsg fields come from
                            // RequestCallback; a body that is not valid JSON throws here and is
                            // caught below, giving null.
                            JSONObject responseJson = new JSONObject(bytesToString(bytes));
                            // 组装 code 和 msg
                            this.svrCode = responseJson.optInt("code", 0);
                            this.svrMsg = responseJson.optString("message", "");

                            TelneriaIOPResource<JSONObject> resource = new TelneriaIOPResource<>();
                            // The captured loadResource parameter, not the instance field.
                            resource.unitId = unitId;

                            JSONObject dataObj = responseJson.optJSONObject("data");
                            // A response without a data object produces no resource at all, unlike
                            // a missing site list, which still returns an empty resource.
                            if (dataObj == null)
                                return null;

                            // 只取 siteList 中的第一个 site
                            List<String> imageUrls = new ArrayList<>();

                            JSONArray siteArray = dataObj.optJSONArray("siteList");
                            // Only siteList[0] is used; when the list is absent or empty the
                            // resource is returned with content left null and no images.
                            if (siteArray != null && siteArray.length() > 0) {

                                // site 内的 frame 重新排序再还原（可能乱序了）
                                JSONObject site = (JSONObject) siteArray.get(0);
                                JSONArray frameArray = site.optJSONArray("frameList");
                                // content is assigned only inside this branch, so a site with no
                                // frames also yields a resource whose content is null.
                                if (frameArray != null && frameArray.length() > 0) {
                                    // 1. jsonArray -> List
                                    List<JSONObject> frameList = new ArrayList<>();
                                    for (int i = 0; i < frameArray.length(); i++) {
                                        // Each element is cast to JSONObject; a non-object element
                                        // throws ClassCastException and the outer catch turns the
                                        // whole parse into null.
                                        frameList.add((JSONObject) frameArray.get(i));
                                    }
                                    // 2. frame sort
                                    Collections.sort(frameList, (o1, o2) -> {
                                        // Frames are ordered by frameId as an integer, so "2"
                                        // sorts before "10" (Integer.compare(2, 10) = -1), unlike
                                        // string order. A missing or non-numeric frameId makes
                                        // parseInt throw and the pair compares as equal;
                                        // Collections.sort is stable, so such frames keep their
                                        // original relative order.
                                        try {
                                            String frameId1 = o1.optString("frameId");
                                            String frameId2 = o2.optString("frameId");
                                            return Integer.compare(Integer.parseInt(frameId1), Integer.parseInt(frameId2));
                                        } catch (Exception e) {
                                            return 0;
                                        }
                                    });
                                    // 3. -> jsonArray
                                    JSONArray sortedFrameList = new JSONArray(frameList);
                                    // Writing the sorted array back into the site object means
                                    // content and the later model parsing both see the sorted
                                    // order.
                                    site.put("frameList", sortedFrameList);
                                    // 4. -> content
                                    resource.content = site;

                                    // 收集 imageUrls
                                    for (int j = 0; j < sortedFrameList.length(); j++) {
                                        // The try is per frame, so a malformed frame logs and only
                                        // its remaining materials are skipped; other frames still
                                        // contribute URLs.
                                        try {
                                            JSONArray materialArray = ((JSONObject) sortedFrameList.get(j)).optJSONArray("materialList");
                                            if (materialArray != null && materialArray.length() > 0) {

                                                for (int k = 0; k < materialArray.length(); k++) {

                                                    // optString returns an empty string for a missing
                                                    // key, which isEmpty filters out; duplicate URLs are
                                                    // kept and all passed to the download queue.
                                                    String imageUrl = ((JSONObject) materialArray.get(k)).optString("imageUrl");
                                                    if (!TextUtils.isEmpty(imageUrl)) {
                                                        imageUrls.add(imageUrl);
                                                    }
                                                }
                                            }
                                        } catch (Exception exx) {
                                            LogClient.e(TAG, exx.getLocalizedMessage());
                                        }
                                    }
                                }
                            }

                            // With no URLs the resource is returned at once with imageContents and
                            // imageCachedPathsMap left unset.
                            if (!imageUrls.isEmpty()) {
                                // image download
                                Object obj = new Object();
                                // obj is a fresh local lock, so only this parse and its download
                                // callback contend for it; wait() below releases the monitor so
                                // the callback can enter its own synchronized block to notify.
                                synchronized (obj) {
                                    // 这里也是异步逻辑，但是业务需求上需要同步等待图片下载完成才返回数据，将异步逻辑强行改为同步方式
                                    ImageDownloadQueue.downloadImages(imageUrls, imageContents -> {
                                        try {
                                            // 配置图片
                                            resource.imageContents = imageContents;
                                            // An empty result still sets imageContents to that
                                            // empty map but leaves imageCachedPathsMap null.
                                            if (!imageContents.isEmpty()) {
                                                Map<String, String> imageCachedPathsMap = new HashMap<>();
                                                for (String key : imageContents.keySet()) {
                                                    imageCachedPathsMap.put(key,
                                                            ImageCacheManger.sharedInstance().getCachedFilePathForKey(key));
                                                }
                                                resource.imageCachedPathsMap = imageCachedPathsMap;
                                            }
                                        } catch (Exception e) {
                                            LogClient.d(TAG, e.getLocalizedMessage());
                                            e.printStackTrace();
                                        } finally {
                                            // notify sits in finally so the waiting parse thread
                                            // is released even when building the path map throws.
                                            synchronized (obj) {
                                                obj.notify();
                                            }
                                        }
                                    });
                                    // The parse thread stays blocked here until the download
                                    // callback has filled in the resource, so onSuccess sees the
                                    // images.
                                    obj.wait();
                                }
                            }
                            // The resource may still have null content if the site or its frames
                            // were missing.
                            return resource;
                        } catch (Exception e) {
                            LogClient.e(TAG, e.getMessage());
                            // Any parse failure results in a null resource rather than a thrown
                            // exception.
                            return null;
                        }
                    }

                    @Override
                    public void onSuccess(Response<TelneriaIOPResource<JSONObject>> response) {

                        // After cancel neither the tracker nor the listener hears about the
                        // success.
                        if (isCanceled) return;

                        // reportMetrics
                        ResourceSiteContentModel model = ResourceSiteContentAdapter.concreteContentModelWith(response.data);

                        // Ids come from the adapter's model of response.data; a null model leaves
                        // both lists empty and only $site_id is reported.
                        List<String> frameIds = new ArrayList<>();
                        List<String> materialIds = new ArrayList<>();
                        if (model != null && !model.frameList.isEmpty()) {
                            for (ResourceSiteFrameModel obj : model.frameList) {
                                if (!TextUtils.isEmpty(obj.frameId)) {
                                    frameIds.add(obj.frameId);
                                }
                                if (!TextUtils.isEmpty(obj.materialId)) {
                                    materialIds.add(obj.materialId);
                                }
                            }
                        }
                        // Ids are joined with commas, so frames with ids "1" and "3" give
                        // $frame_id "1,3"; a key is left out entirely when its list is empty.
                        JSONObject params = new JSONObject(new HashMap<String, String>() {
                            {
                                put("$site_id", unitId);
                                if (!frameIds.isEmpty()) {
                                    put("$frame_id", String.join(",", frameIds));
                                }
                                if (!materialIds.isEmpty()) {
                                    put("$material_id", String.join(",", materialIds));
                                }
                            }
                        });
                        // The fetch is tracked as successful before the listener is told, so
                        // tracking happens even if the listener call throws.
                        eventTracker.trackResourceFetched(params, true);


                        // response.data is the resource built in onParseResponse, which may carry
                        // null content.
                        listener.didFinishLoadResourceWithUnitId(unitId, response.data);
                    }

                    @Override
                    public void onError(int httpCode, String errMsg) {

                        // Canceled loads skip both tracking and the failure callback.
                        if (isCanceled) return;

                        // $error_message is included only for a non-empty message; $site_id is
                        // always present.
                        JSONObject params = new JSONObject(new HashMap<String, String>() {
                            {
                                put("$site_id", unitId);
                                if (!errMsg.isEmpty()) {
                                    put("$error_message", errMsg);
                                }
                            }
                        });
                        // The failure is tracked before the listener is notified, mirroring the
                        // success path.
                        eventTracker.trackResourceFetched(params, false);

                        // 获取资源位失败
                        listener.didFailToLoadResourceWithUnitId(unitId, new Error(errMsg));

                        // The log is written last, after tracker and listener have both been
                        // called.
                        LogClient.d(TAG, "获取指定资源位失败：" + httpCode + "，错误信息：" + errMsg);
                    }

                    // No cleanup is needed here; all notification happens in onSuccess and
                    // onError.
                    @Override
                    public void onAfter() {

                    }
                });
    }

    /**
     * Requests fallback content for a single id by calling fetchBaseRes with that id mapped to the
     * version string "0", then reports through runnable.
     */
    @Override
    public void loadPlaceholderResource(String unitId, IRunnableWith2ParamType<Boolean, TelneriaIOPResource<JSONObject>> runnable) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(unitId, "0");

        // 根据指定 id 获取兜底素材
        fetchBaseRes(parameters, (success, jsonResponse) -> {
            // On success jsonResponse is fetchBaseRes's siteMap, keyed by siteId, so the id is
            // present only if that request stored it as new or updated content or filled it from
            // the local fallback cache.
            if (success) {
                // 查询兜底素材
                if (jsonResponse.has(unitId)) {
                    try {
                        // The entry is cast to JSONObject; any other type throws and is reported
                        // as run(false, null).
                        JSONObject baseResSiteObj = (JSONObject) jsonResponse.get(unitId);
                        // Without a runnable nothing is built, because the result would have no
                        // receiver.
                        if (runnable != null) {
                            TelneriaIOPResource<JSONObject> resource = new TelneriaIOPResource<>();
                            resource.content = baseResSiteObj;

                            // The adapter model is read only to find frames and materials; the
                            // returned content stays the raw site object.
                            ResourceSiteContentModel model = ResourceSiteContentAdapter.concreteContentModelWith(resource);
                            // 读取图片缓存
                            Map<String, Bitmap> imageMap = new HashMap<>();
                            Map<String, String> imagePathsMap = new HashMap<>();
                            if (model != null && model.frameList != null) {
                                for (ResourceSiteFrameModel frame : model.frameList) {
                                    if (frame.materialList != null) {
                                        for (ResourceSiteMaterialModel material : frame.materialList) {
                                            try {
                                                // Only materials with a non-empty imageUrl and
                                                // resourceType "1" are looked up; nothing is
                                                // downloaded here, so images missing from the cache
                                                // stay missing.
                                                if (!TextUtils.isEmpty(material.imageUrl) && Objects.equals(material.resourceType, "1")) {

                                                    // load cache
                                                    ICache.Entry cachedEntry = ImageCacheManger.sharedInstance().get(material.imageUrl);
                                                    // The path is looked up on its own, so a URL can
                                                    // appear in the path map without a bitmap, or the
                                                    // reverse.
                                                    String cachedPath = ImageCacheManger.sharedInstance().getCachedFilePathForKey(material.imageUrl);

                                                    if (cachedEntry != null && cachedEntry.data != null) {
                                                        // Cached data is cast to Bitmap; a non-Bitmap entry
                                                        // throws and only that material is skipped by the
                                                        // catch below.
                                                        imageMap.put(material.imageUrl, (Bitmap) cachedEntry.data);
                                                    }

                                                    if (!TextUtils.isEmpty(cachedPath)) {
                                                        imagePathsMap.put(material.imageUrl, cachedPath);
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                LogClient.e(TAG, ex.getLocalizedMessage());
                                            }
                                        }
                                    }
                                }
                            }
                            // Both maps are always set, possibly empty, before the runnable gets
                            // the resource.
                            resource.imageContents = imageMap;
                            resource.imageCachedPathsMap = imagePathsMap;
                            runnable.run(true, resource);
                        }
                    } catch (Exception e) {
                        // A failure while reading the entry or building the model reports
                        // run(false, null).
                        LogClient.e(TAG, e.getMessage());
                        if (runnable != null) {
                            runnable.run(false, null);
                        }
                    }
                } else {
                    // The request succeeded but did not return this id.
                    if (runnable != null) {
                        runnable.run(false, null);
                    }
                }
            } else {
                // On failure the error object from fetchBaseRes is dropped and only false is
                // reported.
                if (runnable != null) {
                    runnable.run(false, null);
                }
            }
        });
    }

    /**
     * Synchronous lookup in the local fallback store: returns null when the id has no stored
     * content, otherwise a resource with whatever images are cached right now.
     */
    @Override
    public TelneriaIOPResource<JSONObject> getPlaceholderResource(String unitId) {

        Map<String, JSONObject> baseResSiteCache = ResourceSiteBaseResStore.getBaseResSiteCache();
        if (baseResSiteCache.containsKey(unitId)) {
            TelneriaIOPResource<JSONObject> resource = new TelneriaIOPResource<>();
            resource.content = baseResSiteCache.get(unitId);
            // load image cache
            ResourceSiteContentModel model = ResourceSiteContentAdapter.concreteContentModelWith(resource);
            if (model != null) {
                List<String> imageUrls = new ArrayList<>();
                if (model.frameList != null) {
                    for (ResourceSiteFrameModel frame : model.frameList) {
                        if (frame.materialList != null) {
                            for (ResourceSiteMaterialModel material : frame.materialList) {
                                // Image materials are picked with
                                // ResourceSiteMaterialResourceTypes.isImage, not the literal type
                                // check used by loadPlaceholderResource.
                                if (ResourceSiteMaterialResourceTypes.isImage(material.resourceType) && !TextUtils.isEmpty(material.imageUrl)) {
                                    imageUrls.add(material.imageUrl);
                                }
                            }
                        }
                    }
                }
                if (!imageUrls.isEmpty()) {
                    Map<String, Bitmap> imageMap = new HashMap<>();
                    Map<String, String> pathMap = new HashMap<>();
                    List<String> loadImageUrls = new ArrayList<>();

                    // Each URL is either a cache hit, put into both maps, or a miss, queued for
                    // download; a path is recorded only for hits.
                    for (String url : imageUrls) {
                        // load cache
                        ICache.Entry cached = ImageCacheManger.sharedInstance().get(url);

                        if (cached != null && cached.data != null) {
                            imageMap.put(url, (Bitmap) cached.data);
                            pathMap.put(url, ImageCacheManger.sharedInstance().getCachedFilePathForKey(url));
                        } else {
                            loadImageUrls.add(url);
                        }
                    }
                    // The maps hold hits only and are set even when every URL missed.
                    resource.imageContents = imageMap;
                    resource.imageCachedPathsMap = pathMap;

                    if (!loadImageUrls.isEmpty()) {
                        // Misses are downloaded in the background and the result is only logged;
                        // the resource already returned is not updated with those images.
                        ImageDownloadQueue.downloadImages(loadImageUrls, result -> {
                            if (!result.isEmpty()) {
                                LogClient.d(TAG, "兜底图片下载完成...");
                            }
                        });
                    }
                }
            }

            // Returned before any queued download finishes.
            return resource;
        } else {
            return null;
        }
    }

    @Override
    public void cancel() {
        // Only flips the flag; an in-flight request still runs, and a parse already waiting on
        // image downloads keeps waiting.
        isCanceled = true;
    }

    @Override
    public String serviceName() {
        // The service name constant used to identify this implementation.
        return IOPServiceNames.RESOURCE_SITE_RESOURCE_LOADER_SERVICE;
    }

    // 获取资源位 id 和版本号列表
    static void fetchResSiteIds() {

        // Fetches the list of site ids; the response is never cached, so each call hits the
        // network.
        Networking.Executor.getInstance()
                .setRequest(ResourceSiteRequestBuilder.getUserResSiteIdsRequest())
                .setShouldCacheResponse(false)
                .execute(new RequestCallback<JSONObject>() {
                    @Override
                    public JSONObject onParseResponse(int httpCode, byte[] bytes) {

                        try {
                            // The parsed object is returned whole; onSuccess reads data.siteList
                            // from it.
                            JSONObject responseJson = new JSONObject(bytesToString(bytes));
                            // 组装 code 和 msg
                            this.svrCode = responseJson.optInt("code", 0);
                            this.svrMsg = responseJson.optString("message", "");

                            return responseJson;
                        } catch (Exception e) {
                            LogClient.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                            // On invalid JSON the server code is set to 0 with a fixed message and
                            // an empty object is returned instead of null.
                            svrCode = 0;
                            svrMsg = "解析json异常";
                            return new JSONObject();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        JSONObject responseJson = response.data;
                        try {
                            // A missing data object skips the store update silently, with no error
                            // callback.
                            JSONObject dataObj = (JSONObject) JSONUtils.getObjectStringKey(responseJson, "data");
                            if (dataObj != null) {
                                // 资源位 id 列表
                                String siteIdArrStr = (String) JSONUtils.getObjectStringKey(dataObj, "siteList");
                                // siteList is read as a string that itself holds JSON array text,
                                // parsed again below; for example the string ["a","b"] gives ids a
                                // and b.
                                if (siteIdArrStr != null && siteIdArrStr.length() > 0) {
                                    JSONArray siteIdArr = new JSONArray(siteIdArrStr);
                                    List<String> ids = new ArrayList<>();
                                    for (int i = 0; i < siteIdArr.length(); i++) {
                                        // Each element is cast to String; a non-string element
                                        // throws, the catch logs it, and no ids are stored from
                                        // this response.
                                        String siteId = (String) siteIdArr.get(i);
                                        ids.add(siteId);
                                    }
                                    // The whole id list goes to the store in a single call, only
                                    // after every element parsed.
                                    ResourceSiteBaseResStore.setIdListVersionIfNotExist(ids);
                                }
                            }
                        } catch (Exception e) {
                            LogClient.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int httpCode, String errMsg) {

                        // Only logged; this method has no caller-facing callback.
                        LogClient.e(TAG, "获取资源位 id 失败：" + httpCode + "，错误信息：" + errMsg);
                    }

                    @Override
                    public void onAfter() {

                        // 获取资源位 id 后立即获取兜底素材
                        Map<String, String> map = ResourceSiteBaseResStore.getIdVersions();
                        if (!map.isEmpty()) {
                            fetchBaseRes(map, null);
                        }
                    }
                });
    }

    // 根据资源位 id 和版本号获取兜底资源内容
    static void fetchBaseRes(Map<String, String> parameters, IRunnableWith2ParamType<Boolean, JSONObject> runnable) {

        // parameters maps site id to data version and is turned into the request by
        // ResourceSiteRequestBuilder; responses are never cached.
        Networking.Executor.getInstance()
                .setRequest(ResourceSiteRequestBuilder.getBaseResRequest(parameters))
                .setShouldCacheResponse(false)
                .execute(new RequestCallback<JSONObject>() {
                    @Override
                    public JSONObject onParseResponse(int httpCode, byte[] bytes) {

                        try {
                            JSONObject responseJson = new JSONObject(bytesToString(bytes));
                            // 组装 code 和 msg
                            this.svrCode = responseJson.optInt("code", 0);
                            this.svrMsg = responseJson.optString("message", "");

                            // The raw object goes to onSuccess, which does all validation and
                            // store updates.
                            return responseJson;
                        } catch (Exception e) {
                            LogClient.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                            // Unlike fetchResSiteIds, a parse failure here leaves svrCode and
                            // svrMsg untouched and returns an empty object.
                            return new JSONObject();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        JSONObject responseJson = response.data;
                        try {
                            JSONObject dataObj = (JSONObject) JSONUtils.getObjectStringKey(responseJson, "data");
                            if (dataObj == null) {
                                // A response without data is handed to this callback's own onError
                                // with the full JSON text as message, so runnable gets false.
                                onError(response.httpCode, responseJson.toString());
                                return;
                            }

                            JSONArray siteArray = (JSONArray) JSONUtils.getObjectStringKey(dataObj, "siteList");
                            // 拼接当前版本
                            Map<String, String> map = ResourceSiteBaseResStore.getIdVersions();
                            // 配置最新的版本
                            Map<String, JSONObject> siteMap = new HashMap<>();
                            // 资源图片
                            List<String> imageUrls = new ArrayList<>();

                            // With no sites the store is left untouched and runnable still gets
                            // true with an empty object, which loadPlaceholderResource treats as a
                            // missing id.
                            if (siteArray != null && siteArray.length() > 0) {

                                for (int i = 0; i < siteArray.length(); i++) {
                                    // The try is per site, so one malformed site is logged and
                                    // skipped while the rest are still stored.
                                    try {

                                        JSONObject siteData = (JSONObject) siteArray.get(i);
                                        String siteId = (String) JSONUtils.getObjectStringKey(siteData, "siteId");
                                        // A site without siteId updates no version or content, but
                                        // its images are still collected below.
                                        if (!TextUtils.isEmpty(siteId)) {
                                            // 以新的为准
                                            String siteVersion = (String) JSONUtils.getObjectStringKey(siteData, "dataVer");
                                            // frame sort
                                            JSONArray frameArray = (JSONArray) JSONUtils.getObjectStringKey(siteData, "frameList");
                                            List<JSONObject> frameList = new ArrayList<>();
                                            // A missing frameList makes frameArray null and throws
                                            // here, so the per-site catch skips that site
                                            // entirely, images included.
                                            for (int j = 0; j < frameArray.length(); j++) {
                                                frameList.add((JSONObject) frameArray.get(j));
                                            }
                                            // Same numeric frameId ordering as in loadResource:
                                            // "2" before "10", unparsable ids compare equal and
                                            // keep their order.
                                            Collections.sort(frameList, (o1, o2) -> {
                                                try {
                                                    String frameId1 = o1.optString("frameId");
                                                    String frameId2 = o2.optString("frameId");
                                                    return Integer.compare(Integer.parseInt(frameId1), Integer.parseInt(frameId2));
                                                } catch (Exception e) {
                                                    return 0;
                                                }
                                            });
                                            JSONArray sortedFrameList = new JSONArray(frameList);

                                            // The sorted array replaces the original, so both the
                                            // stored content and the image scan below see sorted
                                            // frames.
                                            siteData.put("frameList", sortedFrameList);

                                            // A known id is updated only with a non-empty version
                                            // and at least one frame; an unknown id is added with
                                            // any non-empty version. For example, with stored
                                            // {A:"3"}, A at version "4" with two frames becomes
                                            // A:"4", A at "4" with no frames stays "3", and a new
                                            // B at "1" with no frames is added.
                                            if (map.containsKey(siteId)) {
                                                if (!TextUtils.isEmpty(siteVersion) && sortedFrameList.length() > 0) {
                                                    map.put(siteId, siteVersion);
                                                    siteMap.put(siteId, siteData);
                                                }
                                            } else if (!TextUtils.isEmpty(siteVersion)) {
                                                map.put(siteId, siteVersion);
                                                siteMap.put(siteId, siteData);
                                            }
                                        }
                                        // 更新图片
                                        JSONArray frameList1 = (JSONArray) JSONUtils.getObjectStringKey(siteData, "frameList");
                                        if (frameList1 != null && frameList1.length() > 0) {

                                            for (int j = 0; j < frameList1.length(); j++) {

                                                // Every frame and material is cast to JSONObject; a
                                                // wrong type throws and ends this site's processing
                                                // via the per-site catch.
                                                JSONArray materialArray = (JSONArray) JSONUtils.getObjectStringKey((JSONObject) frameList1.get(j), "materialList");
                                                if (materialArray != null && materialArray.length() > 0) {

                                                    for (int k = 0; k < materialArray.length(); k++) {

                                                        // Collected URLs include all sites, even ones whose
                                                        // version was not accepted; duplicates are kept.
                                                        String imageUrl = (String) JSONUtils.getObjectStringKey((JSONObject) materialArray.get(k), "imageUrl");
                                                        if (!TextUtils.isEmpty(imageUrl)) {
                                                            imageUrls.add(imageUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // 资源位对应的数据不存在或者是无效的，如果本地存在相应的兜底素材则使用它
                                            Map<String, JSONObject> baseResSiteCache = ResourceSiteBaseResStore.getBaseResSiteCache();
                                            // With no frames, locally stored content for this id
                                            // goes into siteMap, replacing any entry added just
                                            // above for a new site.
                                            if (baseResSiteCache.containsKey(siteId)) {
                                                try {
                                                    siteMap.put(siteId, baseResSiteCache.get(siteId));
                                                } catch (Exception x) {
                                                    LogClient.e(TAG, x.getMessage());
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogClient.e(TAG, e.getLocalizedMessage());
                                    }
                                }
                                // The version map written back contains every previously stored id
                                // plus the accepted updates, and siteMap holds only this
                                // response's new or fallback sites.
                                ResourceSiteBaseResStore.setIdVersionsMap(map);
                                ResourceSiteBaseResStore.cacheBaseResSite(siteMap);

                                // 下载图片
                                if (imageUrls.size() > 0) {
                                    // Downloads run in the background; the runnable below is
                                    // called without waiting for them.
                                    ImageDownloadQueue.downloadImages(imageUrls, imageContents -> {
                                        // 图片下载完毕
                                        LogClient.d(TAG, "兜底素材图片下载完成...");
                                    });
                                }
                            }
                            if (runnable != null) {
                                // The runnable gets siteMap keyed by siteId, the shape
                                // loadPlaceholderResource looks up.
                                runnable.run(true, new JSONObject(siteMap));
                            }
                        } catch (Exception e) {
                            LogClient.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                            // Any failure in processing is reported through onError, so runnable
                            // receives false.
                            onError(response.httpCode, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int httpCode, String errMsg) {

                        // Logged for every failure, whether it comes from the network or from
                        // onSuccess.
                        LogClient.e(TAG, "获取资源位兜底素材失败：" + httpCode + "，错误信息：" + errMsg);

                        if (runnable != null) {
                            // The error object always has code and has errMsg only when non-empty;
                            // for example 500 with "timeout" gives
                            // {"code":500,"errMsg":"timeout"}.
                            runnable.run(false, new JSONObject(new HashMap<String, Object>() {
                                {
                                    put("code", httpCode);
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        put("errMsg", errMsg);
                                    }
                                }
                            }));
                        }
                    }

                    @Override
                    public void onAfter() {

                        // The store reloads its cached fallback content from this hook, after the
                        // success or error handling in this callback.
                        ResourceSiteBaseResStore.reloadCurrentCachedBaseRes();
                    }
                });
    }

}
