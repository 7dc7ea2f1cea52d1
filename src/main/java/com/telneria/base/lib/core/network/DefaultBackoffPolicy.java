/*
 * A retry policy with a fixed base delay plus random jitter and a cap on the number of retries.
 */
package com.telneria.base.lib.core.network;

import com.telneria.base.lib.core.exceptions.SEException;

public class DefaultBackoffPolicy extends BackoffPolicy {

    /**
     * 默认退避时间，单位毫秒
     */
    private static final int DEFAULT_BACKOFF_TIME_MS = 3000;

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRIES = 3;

    /**
     * 退避系数
     */
    private static final int BACKOFF_MULTIPLIER = 1;

    public DefaultBackoffPolicy() {
        this(DEFAULT_BACKOFF_TIME_MS, MAX_RETRIES, BACKOFF_MULTIPLIER);
    }

    public DefaultBackoffPolicy(int defaultBackoffTimeMs, int maxRetries, int backoffMultiplier) {
        this.defaultBackoffTimeMs = defaultBackoffTimeMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public void setRequestIntervalMs(int requestIntervalMs) {
        this.requestIntervalMs = requestIntervalMs;
    }

    @Override
    public void backoff(SEException error) throws SEException {
        // The error argument is ignored, and once retryCount reaches maxRetries every further call
        // throws instead of updating the delay.
        if (!this.hasAttemptRemaining()) throw new SEException("重试次数已达上限...");

        this.updateBackoffTime();
    }

    private void updateBackoffTime() {
        // Jitter runs from 0 to 6999 ms, so with the defaults the delay is 3000 × 1 plus jitter,
        // which is 3000 to 9999 ms, and it does not grow with retryCount.
        double d = Math.random() * (7000);
        int randomMs = (int) d;
        this.backoffMs = (this.defaultBackoffTimeMs*this.backoffMultiplier) + randomMs;

        ++this.retryCount;
    }
}
