/*
 * Builds fully qualified service names and holds the three names under which event tracking and
 * resource loading services are registered and looked up.
 */
package com.telneria.iop.global.consts;

public interface IOPServiceNames {

    static String iopServiceName(String suffix) {
        return String.format("com.telneria.iop.global.underlying.service.%s", suffix);
    }

    String EVENT_TRACKER_SERVICE = iopServiceName("EVENT_TRACKER_SERVICE");

    String RESOURCE_SITE_EVENT_TRACKER_SERVICE = iopServiceName("RESOURCE_SITE_EVENT_TRACKER_SERVICE");

    String RESOURCE_SITE_RESOURCE_LOADER_SERVICE = iopServiceName("RESOURCE_SITE_RESOURCE_LOADER_SERVICE");
}
