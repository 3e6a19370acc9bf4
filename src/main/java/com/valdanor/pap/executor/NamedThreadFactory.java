/*
 * Names threads identifier-pool-N-thread-M, where N counts factories across the process and M
 * counts threads within one factory. It also supplies the rejection handler the pools use.
 */
package com.valdanor.pap.executor;

import androidx.annotation.Nullable;

import com.valdanor.pap.util.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolCounter = new AtomicInteger(1);
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String namePrefix;

    NamedThreadFactory(String identifier) {
        // For example, if this is the first factory created and its identifier is "IO", its
        // threads are IO-pool-1-thread-1, IO-pool-1-thread-2, and so on.
        namePrefix = identifier+"-pool-"+poolCounter.getAndIncrement()+"-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        return new PoolThread(r, namePrefix+threadCounter.getAndIncrement());
    }

    static class RejectedHandler implements RejectedExecutionHandler {
        private final RejectedExecutionHandler delegate = new ThreadPoolExecutor.DiscardOldestPolicy();

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Unless the executor is shut down, drops the oldest queued task and resubmits this
            // one, then logs the rejection either way.
            delegate.rejectedExecution(r, executor);
            Logger.log("PAPRejectedExecution", "rejectedExecution");
        }
    }

    static class PoolThread extends Thread {

        PoolThread(@Nullable Runnable target, String name) {
            super(null, target, name, 0);
            // Non-daemon, so running tasks keep the process alive.
            setDaemon(false);
        }

    }

}
