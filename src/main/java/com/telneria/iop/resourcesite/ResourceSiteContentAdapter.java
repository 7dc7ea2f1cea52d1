/*
 * Turns a resource whose content is a JSONObject into a ResourceSiteContentModel of frames and
 * their materials. Parsing is lenient at each level: absent optional strings become empty, a frame
 * that fails to parse is skipped, and a material that fails is skipped within its frame, each
 * failure only logged. The result is null only when content is null or not a JSONObject.
 */
package com.telneria.iop.resourcesite;

import com.telneria.base.lib.core.log.LogClient;
import com.telneria.iop.global.TelneriaIOPResource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceSiteContentAdapter {

    private static final String TAG = "ResourceSiteContentAdapter";

    /**
     * res itself must not be null, since only its content is checked.
     */
    public static ResourceSiteContentModel concreteContentModelWith(TelneriaIOPResource<?> res) {
        if (null == res.content) {
            return null;
        }

        if (!(res.content instanceof JSONObject)) {
            return null;
        }

        JSONObject content = (JSONObject) res.content;

        ResourceSiteContentModel contentModel = new ResourceSiteContentModel();

        try {
            contentModel.siteId = content.optString("siteId");
            // Created before parsing, so the list is empty, not null, when frameList is missing or
            // empty.
            contentModel.frameList = new ArrayList<>();

            JSONArray frameListJsonArr = content.optJSONArray("frameList");
            if (null != frameListJsonArr && frameListJsonArr.length() > 0) {
                for (int i = 0; i < frameListJsonArr.length(); i++) {
                    try {
                        // A non-object entry throws here, and getString below throws when frameId
                        // or materialId is missing; either skips just this frame. E.g. two frames
                        // where the second lacks frameId yield a list of one.
                        JSONObject frameJsonObj = frameListJsonArr.getJSONObject(i);

                        ResourceSiteFrameModel frameModel = new ResourceSiteFrameModel();
                        frameModel.frameId = frameJsonObj.getString("frameId");
                        frameModel.materialId = frameJsonObj.getString("materialId");
                        // Empty, not null, when the frame has no materials.
                        frameModel.materialList = new ArrayList<>();
                        JSONArray materialJsonArr = frameJsonObj.optJSONArray("materialList");
                        if (null != materialJsonArr && materialJsonArr.length() > 0) {
                            for (int j = 0; j < materialJsonArr.length(); j++) {
                                try {
                                    ResourceSiteMaterialModel materialModel = new ResourceSiteMaterialModel();

                                    // A non-object entry throws here and skips only this material;
                                    // the fields below use optString, so absent keys become empty
                                    // strings.
                                    JSONObject materialJsonObj = materialJsonArr.getJSONObject(j);
                                    materialModel.materialId = materialJsonObj.optString("materialId");
                                    materialModel.filedName  = materialJsonObj.optString("filedName");
                                    materialModel.filedShowName = materialJsonObj.optString("filedShowName");
                                    materialModel.resourceType = materialJsonObj.optString("resourceType");
                                    materialModel.imageUrl = materialJsonObj.optString("imageUrl");
                                    materialModel.text = materialJsonObj.optString("text");
                                    materialModel.voiceUrl = materialJsonObj.optString("voiceUrl");
                                    materialModel.mediaUrl = materialJsonObj.optString("mediaUrl");
                                    materialModel.navigateUrl = materialJsonObj.optString("navigateUrl");

                                    frameModel.materialList.add(materialModel);
                                } catch (Exception e) {
                                    LogClient.e(TAG, e.getLocalizedMessage());
                                }
                            }
                        }


                        contentModel.frameList.add(frameModel);
                    } catch (Exception e) {
                        LogClient.e(TAG, e.getLocalizedMessage());
                    }
                }
            }

        } catch (Exception e) {
            // Whatever was parsed before a failure is still returned.
            LogClient.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return contentModel;
    }
}
