/*
 * Names the three resource events and the property keys attached to them; every value carries a
 * "$" prefix.
 */
package com.telneria.iop.resourcesite;

public class ResourceSiteEventConst {
    /**
     * Names passed to track by the tracker's load, exposure and click methods.
     */
    public static class Event {
        public static final String load = "$resource_load";
        public static final String exposure = "$resource_show";
        public static final String click = "$resource_item_click";
    }

    /**
     * Keys that ResourceSiteEventTrackerImpl fills; $status carries "1" or "0".
     */
    public static class Properties {
        public static final String errMsg = "$error_message";
        public static final String status = "$status";
        public static final String idType = "$id_type";
        public static final String idVal = "$id_val";
        public static final String appType = "$app_type";

        public static final String function = "$function";
        public static final String siteId = "$site_id";
        public static final String frameId = "$frame_id";
        public static final String sdkVersion = "$biz_sdk_version";
        public static final String materialId = "$material_id";
        public static final String isClickUrl = "$is_click_url";
    }
}
