/*
 * Holds the retry state that subclasses update: backoff() sets backoffMs and advances retryCount.
 * Callers check whether attempts remain, call backoff, then wait getBackoffMs() before retrying.
 */
package com.telneria.base.lib.core.network;

import com.telneria.base.lib.core.exceptions.SEException;

abstract public class BackoffPolicy {
    /**
     * 当前退避时间
     */
    int backoffMs;

    /**
     * 重试次数
     */
    int retryCount;

    /**
     * 默认退避时间
     */
    int defaultBackoffTimeMs;

    /**
     * 最大退避时间
     */
    int maxBackoffTimeMs;

    /**
     * 最大重试次数
     */
    int maxRetries;

    /**
     * 退避系数
     */
    int backoffMultiplier;

    /**
     * 请求时间间隔
     */
    int requestIntervalMs;

    public int getBackoffMs() {
        return this.backoffMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isRetrying() {
        return retryCount > 0;
    }

    /**
     * With maxRetries 3, this allows retries while retryCount is 0, 1 or 2.
     */
    public boolean hasAttemptRemaining() {
        return this.retryCount < this.maxRetries;
    }

    /**
     * 重试策略
     * @param error 异常
     * @throws com.telneria.base.lib.core.exceptions.SEException
     */
    abstract public void backoff(SEException error) throws SEException;
}
