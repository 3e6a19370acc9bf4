/*
 * Base for OAID providers. start stores the context and runs the subclass's loadOaid on the shared
 * TaskExecutor, which fills oaid and sets ready. ready is volatile, so a flag written on the
 * executor thread is seen by callers of isReady on other threads.
 */
package com.valdanor.pap.identifier2;

import android.content.Context;

import com.valdanor.pap.executor.TaskExecutor;

public abstract class AbstractIdProvider {
    protected volatile boolean ready;
    protected String oaid;
    protected Context context;

    public void start(Context ctx, IdCallback callback) {
        this.context = ctx;
        runAsync(new Runnable() {
            @Override
            public void run() {
                loadOaid(callback);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * get oaid
     * @return null for not ready or error
     */
    public abstract String getOaid();

    protected abstract void loadOaid(IdCallback callback);

    protected void runAsync(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }
}
