/*
 * Holds one executor from ExecutorProvider.io(), made when the class loads and shared through the
 * static instance; execute only forwards the runnable to it.
 */
package com.valdanor.pap.executor;

import java.util.concurrent.Executor;

/**
 * The SDK's background executor: one io() pool, kept for the life of the process.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final Executor executor = ExecutorProvider.io();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
