/*
 * Runs keyed repeating retries on its own handler thread. schedule registers a task under its key
 * and posts a runnable. Every delayMillis, the runnable calls the callback with the key, counts
 * the call and reposts itself. cancel removes the key, and the next run finds it missing and
 * stops. The two concurrent maps are shared between callers' threads and the handler thread.
 */
package com.valdanor.pap.action.scheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

import com.valdanor.pap.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 重试机制
 */
public class RetryScheduler extends HandlerThread {
    private static final String tag = RetryScheduler.class.getSimpleName();
    private final Map<String, RetryTask> tasks;
    private final Map<String, Integer> retryCounts;
    private static volatile RetryScheduler instance;
    private Handler handler;

    public static RetryScheduler getInstance() {
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null) {
                    instance = new RetryScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * start must come before getLooper, which waits for the thread's looper. The handler bound to
     * that looper runs every retry on this thread.
     */
    private RetryScheduler() {
        super("PAP_ACTION_MESSAGE_HANDLER");
        start();
        tasks = new ConcurrentHashMap<>();
        retryCounts = new ConcurrentHashMap<>();
        handler = new Handler(getLooper());
    }

    private void scheduleRetry(final String key, final RetryCallback<String> callback) {
        if (!tasks.containsKey(key)) {
            return;
        }
        final RetryTask task = tasks.get(key);
        if (task == null) {
            return;
        }

        // The delay is read once and serves as both the first wait and the gap between runs.
        final long delay = task.getDelayMillis();
        handler.postDelayed(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                try {
                    if (callback == null) {
                        return;
                    }
                    // Returning without reposting ends the loop; removeCallbacks only clears any
                    // pending post of this runnable.
                    if (!tasks.containsKey(key)) {
                        handler.removeCallbacks(this);
                        return;
                    }
                    Integer retryCount = retryCounts.get(key);
                    if (retryCount == null) {
                        retryCount = 0;
                    }
                    // The count starts at 0 and the test is greater-than, so the callback runs
                    // maxRetries + 1 times. For example, maxRetries 2 runs at counts 0, 1 and 2,
                    // then stops.
                    if (retryCount > task.maxRetries) {
                        handler.removeCallbacks(this);
                        return;
                    }
                    //执行回调
                    callback.onRetry(key);
                    //更新重试次数
                    retryCounts.put(key, ++retryCount);
                    Logger.log(tag, String.format("%s retry count: %d", key, retryCount));
                    // 持续重复
                    handler.postDelayed(this, delay);
                } catch (Exception e) {
                    // An exception skips the repost, so a callback that throws ends that key's
                    // retries.
                    Logger.logException(e);
                }
            }
        }, delay);
    }

    /**
     * 提交重试任务
     *
     * @param task     重试任务
     * @param callback 重试回调
     */
    public void schedule(RetryTask task, RetryCallback<String> callback) {
        if (task == null) {
            return;
        }
        String key = task.getKey();
        // For a key that is already registered, the first task and callback are kept and this call
        // does nothing.
        if (tasks.containsKey(key)) {
            return;
        }
        // 添加到任务列表
        tasks.put(key, task);
        // 初始化重试次数
        retryCounts.put(key, 0);
        // 执行任务
        scheduleRetry(key, callback);
    }

    /**
     * 取消任务，后续不再重试
     *
     * @param key 任务key
     */
    public void cancel(String key) {
        // The posted runnable stays queued and stops at its next run, when it finds the key gone.
        tasks.remove(key);
        retryCounts.remove(key);
    }

    /**
     * 重试任务, 由key 唯一标识
     */
    public static class RetryTask {
        private long delayMillis;
        /**
         * The scheduler reads this field directly.
         */
        private int maxRetries;
        private String key;

        /**
         * @param delayMillis 重试时间
         * @param maxRetries  最多重试次数
         * @param key         任务唯一标识
         */
        public RetryTask(long delayMillis, int maxRetries, String key) {
            this.delayMillis = delayMillis;
            this.maxRetries = maxRetries;
            this.key = key;
        }

        public long getDelayMillis() {
            return delayMillis;
        }

        public String getKey() {
            return key;
        }
    }

}
