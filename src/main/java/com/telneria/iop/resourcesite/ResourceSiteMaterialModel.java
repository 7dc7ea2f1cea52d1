/*
 * One material's strings, filled by ResourceSiteContentAdapter from same-named JSON keys, with ""
 * for absent keys.
 */
package com.telneria.iop.resourcesite;

public class ResourceSiteMaterialModel {
    public String filedName;
    public String filedShowName;
    public String resourceType;
    public String imageUrl;
    public String text;
    public String voiceUrl;
    public String mediaUrl;
    public String navigateUrl;
    public String materialId;
}
