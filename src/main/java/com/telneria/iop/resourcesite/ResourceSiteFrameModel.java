/*
 * One frame: its id, material id, parsed materials and a package-private diffType.
 */
package com.telneria.iop.resourcesite;

import java.util.List;

public class ResourceSiteFrameModel {
    public String frameId;
    public String materialId;
    public List<ResourceSiteMaterialModel> materialList;
    String diffType;
}
