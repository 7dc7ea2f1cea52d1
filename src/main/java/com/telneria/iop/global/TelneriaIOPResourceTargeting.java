/*
 * Bundles targeting input for a resource request: local JSON details plus keywords.
 */
package com.telneria.iop.global;

import org.json.JSONObject;

public class TelneriaIOPResourceTargeting {

    public JSONObject localInfos;

    public String keywords;

}
