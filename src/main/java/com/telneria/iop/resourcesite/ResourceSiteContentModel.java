package com.telneria.iop.resourcesite;

import java.util.List;

/**
 * A site's content as ResourceSiteContentAdapter reads it.
 */
public class ResourceSiteContentModel {
    public String siteId;
    public List<ResourceSiteFrameModel> frameList;
}
