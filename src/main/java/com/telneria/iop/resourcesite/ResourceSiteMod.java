/*
 * Module entry for the resource site feature: its name, init wiring, custom commands and HTTPS
 * switch, plus static access to the shared IOPContext. modInit looks up the general event tracker
 * service and injects it into the resource site tracker service, so both must be registered before
 * it runs.
 */
package com.telneria.iop.resourcesite;

import com.telneria.base.lib.core.interfaces.IModuleProtocol;
import com.telneria.base.lib.core.module.ServiceManager;
import com.telneria.iop.global.IOPContext;
import com.telneria.iop.global.consts.IOPModNames;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IEventTracker;

import java.util.Map;
import java.util.Objects;

public class ResourceSiteMod implements IModuleProtocol {

    private static final IOPContext sdkContext = IOPContext.sharedInstance();

    @Override
    public String modName() {
        return IOPModNames.RESOURCE_SITE_MOD;
    }

    @Override
    public void modSetup() {

    }

    @Override
    public void modInit() {
        IEventTracker eventTracker = ServiceManager.sharedInstance().getServiceByName(IOPServiceNames.EVENT_TRACKER_SERVICE, IEventTracker.class);
        ServiceManager.sharedInstance().getServiceByName(
                IOPServiceNames.RESOURCE_SITE_EVENT_TRACKER_SERVICE,
                ResourceSiteEventTrackerImpl.class)
                .setTracker(eventTracker);
    }

    @Override
    public void modTeardown() {

    }

    @Override
    public void modCustom(Map<String, Object> customParams) {
        // Acts only for the key "getResSiteIds" with exactly the String "1"; an Integer 1 or
        // "true" does nothing.
        if (false == customParams.containsKey("getResSiteIds")) {
            return;
        }
        if (Objects.equals(customParams.get("getResSiteIds"), "1")) {
            ResourceSiteResourceLoaderImpl.fetchResSiteIds();
        }
    }

    @Override
    public void modSetUseHttps(boolean useHttps) {
        ResourceSiteRequestBuilder.setUseHTTPs(useHttps);
    }

    @Override
    public int modPriority() {
        return 0;
    }

    public static String getSdkVersion() {
        return sdkContext.getSdkVersion();
    }

    /**
     * ResourceSiteBaseResStore builds its storage keys from this context's app name and type.
     */
    public static IOPContext getSdkContext() {
        return sdkContext;
    }
}
