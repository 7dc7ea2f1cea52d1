/*
 * A registry of service implementations found by ServiceLoader, keyed by each one's serviceName()
 * and filled once when the singleton is created. Lookups return null for unknown names, and the
 * typed lookup also returns null, after logging, when the stored service is not an instance of the
 * requested class.
 */
package com.telneria.base.lib.core.module;

import com.telneria.base.lib.core.interfaces.IServiceProtocol;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.CommonUtils;

import java.util.HashMap;
import java.util.ServiceLoader;

public class ServiceManager {
    private static final String TAG = "ServiceManager";

    private static final ServiceManager sInstance = new ServiceManager();

    public static ServiceManager sharedInstance() {
        return sInstance;
    }

    private final HashMap<String, IServiceProtocol> nameServiceMaps;

    private ServiceManager() {
        nameServiceMaps = new HashMap<>();

        loadAllServices();
    }

    /**
     * Has no body; calling it only makes sure this class, and so its services, are loaded first.
     */
    void setup() {

    }

    private void loadAllServices() {
        try {
            ServiceLoader<IServiceProtocol> serviceLoaders = ServiceLoader.load(IServiceProtocol.class);
            for (IServiceProtocol protocol : serviceLoaders) {
                // When two services share a name, the one loaded later replaces the earlier one.
                CommonUtils.guardNotNull(protocol, () -> nameServiceMaps.put(protocol.serviceName(), protocol));
            }
        } catch (Exception e) {
            LogClient.e(TAG, e.getMessage());
        }
    }

    public <T> T getServiceByName(String serviceName, Class<T> clazz) {
        try {
            if (this.isServiceExists(serviceName)) {
                IServiceProtocol protocol = this.nameServiceMaps.get(serviceName);
                // A type mismatch makes clazz.cast throw ClassCastException, which is caught
                // below.
                return clazz.cast(protocol);
            }
        } catch (Exception e) {
            LogClient.e(TAG, e.getMessage());
        }

        return null;
    }

    public IServiceProtocol getServiceByName(String serviceName) {
        if (this.isServiceExists(serviceName)) return this.nameServiceMaps.get(serviceName);

        return null;
    }

    Boolean isServiceExists(String serviceName) {
        return this.nameServiceMaps.containsKey(serviceName);
    }
}
