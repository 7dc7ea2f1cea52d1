/*
 * Callback that takes two typed arguments and returns nothing.
 */
package com.telneria.base.lib.core.interfaces;

/**
 * 带两个参数的 runnable 接口
 */
public interface IRunnableWith2ParamType<P1, P2> {
    void run(P1 param1, P2 param2);
}
