/*
 * Builds the executors this package hands out by calling one of four factory methods on a lazily
 * created singleton. When delegateClass is set, the methods run on an instance of that subclass
 * created by reflection instead. Every accessor call builds a fresh executor; only the provider
 * object is shared.
 */
package com.valdanor.pap.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorProvider {
    private static ExecutorProvider instance;

    private ExecutorProvider delegate;

    // 代理类
    private static Class<? extends ExecutorProvider> delegateClass;

    private static ExecutorProvider getInstance() {
        if (instance == null) {
            synchronized (ExecutorProvider.class) {
                if (instance == null) {
                    instance = new ExecutorProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the delegate through its no-argument constructor. If delegateClass is unset or
     * construction fails, the provider itself is used and a later call tries again.
     */
    private ExecutorProvider resolveDelegate() {
        if (delegate == null && delegateClass != null) {
            try {
                delegate = delegateClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delegate != null ? delegate : this;
    }

    static Executor io() {
        return getInstance().resolveDelegate().createIoExecutor();
    }

    static Executor computation() {
        return getInstance().resolveDelegate().createComputationExecutor();
    }

    static Executor single() {
        return getInstance().resolveDelegate().createSingleExecutor();
    }

    static Executor newThread() {
        return getInstance().resolveDelegate().createNewThreadExecutor();
    }

    // io工作线程
    Executor createIoExecutor() {
        // Has no core threads and a SynchronousQueue that holds no tasks, so any task without an
        // idle thread gets a new one. Idle threads end after 60 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new NamedThreadFactory("IO"), new NamedThreadFactory.RejectedHandler()
        );
    }

    // 计算任务线程
    Executor createComputationExecutor() {
        // Fixed at the CPU count with an unbounded queue, so extra tasks wait instead of being
        // rejected; on 8 cores, at most 8 run at once.
        int count = Runtime.getRuntime().availableProcessors();
        return new ThreadPoolExecutor(count, count,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Computation"), new NamedThreadFactory.RejectedHandler()
        );
    }

    // 单线程
    Executor createSingleExecutor() {
        // One thread and an unbounded queue, so tasks run one at a time in submission order.
        return new ThreadPoolExecutor(
                1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Single"), new NamedThreadFactory.RejectedHandler());
    }

    // 每个任务启动一个新线程
    Executor createNewThreadExecutor() {
        // Every execute starts a new thread from one shared factory, so thread numbers keep rising
        // across tasks.
        return new Executor() {
            ThreadFactory threadFactory = new NamedThreadFactory("New");

            @Override
            public void execute(@NonNull Runnable command) {
                threadFactory.newThread(command).start();
            }
        };
    }

}
