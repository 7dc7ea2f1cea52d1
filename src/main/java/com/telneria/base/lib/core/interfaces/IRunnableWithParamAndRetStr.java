package com.telneria.base.lib.core.interfaces;

/**
 * 带参数和返回值的 runnable 接口
 */
public interface IRunnableWithParamAndRetStr<P> {
    /**
     * Single abstract method, so a lambda can implement it.
     */
    String run(P param);
}
