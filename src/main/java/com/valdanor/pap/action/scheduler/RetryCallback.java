/*
 * Single-method generic hook; ActivationTest passes one as a lambda.
 */
package com.valdanor.pap.action.scheduler;

/**
 * Called on the retry thread each time a scheduled task comes due.
 */
public interface RetryCallback<T> {
    void onRetry(T result);
}
