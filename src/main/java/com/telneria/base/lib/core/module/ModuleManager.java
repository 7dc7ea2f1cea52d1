/*
 * Discovers module implementations through ServiceLoader, orders them by priority and drives their
 * lifecycle callbacks. The singleton is built the first time the class is used. Its constructor
 * first forces the service registry to load, then collects the modules and immediately runs setup
 * followed by init on each one. Later lifecycle events and the HTTPS flag go to every registered
 * module in the stored order.
 */
package com.telneria.base.lib.core.module;

import com.telneria.base.lib.core.interfaces.IModuleProtocol;
import com.telneria.base.lib.core.interfaces.LifecycleListener;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class ModuleManager implements LifecycleListener {
    private static final String TAG = "ModuleManager";

    private static final ModuleManager sInstance = new ModuleManager();

    public static ModuleManager sharedInstance() {
        return sInstance;
    }

    /**
     * Declared as HashMap but holds a LinkedHashMap, so iteration follows insertion order, which
     * is the sorted priority order. A second module with the same name replaces the first one's
     * value but keeps its original position.
     */
    private final HashMap<String, ModuleInfo> nameModuleMap;

    private ModuleManager() {
        this.nameModuleMap = new LinkedHashMap<>();

        // Touching ServiceManager creates its singleton, which loads every service before any
        // module's setup runs.
        ServiceManager.sharedInstance().setup();

        loadAllModules();
    }

    private void loadAllModules() {
        try {
            ServiceLoader<IModuleProtocol> serviceLoaders = ServiceLoader.load(IModuleProtocol.class);
            List<ModuleInfo> modules = new ArrayList<>();

            for (IModuleProtocol protocol : serviceLoaders) {
                CommonUtils.guardNotNull(protocol, () -> {
                    ModuleInfo m = new ModuleInfo();
                    m.modInstance = protocol;
                    m.modName = protocol.modName();
                    m.priority = protocol.modPriority();

                    modules.add(m);
                });
            }

            // Sorts by descending priority, and the sort is stable, so equal priorities keep
            // ServiceLoader order; for example, priorities 5, 10, 0 become 10, 5, 0.
            Collections.sort(modules, (a, b) -> b.priority - a.priority);

            for (ModuleInfo module : modules) {
                this.nameModuleMap.put(module.modName, module);
            }

            // Any exception from loading or from a module callback ends the whole load and is only
            // logged, so init is skipped for everyone if a setup throws.
            triggerEvent(ModuleEventType.setup);
            triggerEvent(ModuleEventType.init);
        }
        catch (Exception e) {
            LogClient.e(TAG, e.getMessage());
        }
    }

    public void triggerEvent(ModuleEventType eventType) {
        triggerEvent(eventType, null);
    }

    public void triggerEvent(ModuleEventType eventType, Map<String, Object> params) {
        for (ModuleInfo m : this.nameModuleMap.values()) {
            switch (eventType) {
                case setup:
                    // The flags make setup and init run at most once per module, while teardown
                    // and custom run on every call, and params reach only modCustom.
                    if (!m.hasSetup) {
                        m.modInstance.modSetup();
                        m.hasSetup = true;
                    }

                    break;
                case init:
                    if (!m.hasInit) {
                        m.modInstance.modInit();
                        m.hasInit = true;
                    }

                    break;
                case teardown:
                    m.modInstance.modTeardown();
                    break;
                case custom:
                    m.modInstance.modCustom(params);
                    break;
                default:break;
            }
        }
    }

    public void modSetUseHttps(Boolean useHttps) {
        for (ModuleInfo m : this.nameModuleMap.values()) {
            m.modInstance.modSetUseHttps(useHttps);
        }
    }

    private static class ModuleInfo {
        IModuleProtocol modInstance;
        String modName;
        boolean hasSetup = false;
        boolean hasInit = false;
        int priority = 0;
    }
}
