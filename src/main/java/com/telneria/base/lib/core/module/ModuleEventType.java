/*
 * Four event kinds: setup, init, teardown and custom. The constant names are lower case, so
 * valueOf needs those exact spellings.
 */
package com.telneria.base.lib.core.module;

/**
 * 模块事件类型，由 ModuleManager.triggerEvent 分发
 */
public enum ModuleEventType {
    setup,
    init,
    teardown,
    custom
}
