package com.telneria.base.lib.core.interfaces;

/**
 * 带返回值的 runnable 接口
 */
public interface IRunnableWithRetType<T> {
    T run();
}
