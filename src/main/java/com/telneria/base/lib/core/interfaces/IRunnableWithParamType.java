package com.telneria.base.lib.core.interfaces;

/**
 * 带一个参数的 runnable 接口
 */
public interface IRunnableWithParamType<P> {
    void run(P param);
}
