/*
 * Contract a module implements: a name and a priority, hooks for setup, init and teardown, a hook
 * taking a free-form parameter map, and a switch for using HTTPS.
 */
package com.telneria.base.lib.core.interfaces;

import java.util.Map;

/**
 * 模块协议，ModuleManager 通过 ServiceLoader 加载其实现
 */
public interface IModuleProtocol {
    String modName();

    int modPriority();

    void modSetup();

    void modInit();

    void modTeardown();

    void modCustom(Map<String, Object> customParams);

    void modSetUseHttps(boolean useHttps);
}
