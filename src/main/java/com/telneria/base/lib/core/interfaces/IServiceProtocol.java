/*
 * Names a module's service; named function calls return null unless overridden.
 */
package com.telneria.base.lib.core.interfaces;

/**
 * module 对外暴露的服务协议类
 */
public interface IServiceProtocol {
    String serviceName();

    default <T> T invokeModuleFunction(String funcName, Object ...args) {
        return null;
    }
}
