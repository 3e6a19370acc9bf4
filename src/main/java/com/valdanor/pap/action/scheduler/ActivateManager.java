/*
 * Drives the activation event until it has been sent with a device identifier. activate reads two
 * stored flags and, unless activation already succeeded and retries are off, tracks ACTIVATE with
 * a shared callback. The callback's prepareParams pins the activation time and decides whether to
 * send. When no identifier is present, it schedules a repeating retry that calls activate again.
 * onResult records whether the send succeeded, and these flags in PreferenceStore link activate
 * and the callback.
 */
package com.valdanor.pap.action.scheduler;

import android.text.TextUtils;

import com.valdanor.pap.tracker.TrackCallback;
import com.valdanor.pap.action.ActionType;
import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.util.PreferenceStore;

import java.util.Map;

/**
 * 激活管理器
 */
public class ActivateManager {
    private static volatile ActivateManager instance;
    /**
     * Created lazily and then reused, so its retryPending flag lives as long as the manager. This
     * instance therefore schedules the retry at most once.
     */
    private ActivateCallback activateCallback;

    public static ActivateManager getInstance() {
        if (instance == null) {
            synchronized (ActivateManager.class) {
                if (instance == null) {
                    instance = new ActivateManager();
                }
            }
        }
        return instance;
    }

    private ActivateManager() {
    }

    /**
     * 执行激活事件
     */
    public void activate() {
        boolean activated = PreferenceStore.getInstance().getBoolean("activate_result_key", false);
        boolean retryEnable = PreferenceStore.getInstance().getBoolean("activate_retry_key", true);
        // retryEnable defaults to true, so with no stored flags the tracking call is always
        // reached. Only a recorded success together with a cleared retry flag stops it.
        if (activated && !retryEnable) {
            return;
        }
        if (activateCallback == null) {
            activateCallback = new ActivateCallback();
        }
        PAPAction.onActionTrack(ActionType.ACTIVATE, null, activateCallback, false);
    }


    /**
     * 激活后回调，处理激活重试等逻辑
     */
    private static class ActivateCallback implements TrackCallback {
        private boolean retryPending = false;

        ActivateCallback() {
        }

        /**
         * 1. 如果已激活成功且有激活时间，替换为老的激活时间
         * 2. 否则保存新的激活时间
         *
         * @param params 激活参数
         * @return 是否发送
         */
        @Override
        public boolean prepareParams(Map<String, String> params) {
            // The "sub_op" value serves as the retry key, so a map without it is refused.
            String key = params.get("sub_op");
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            String activateTime = PreferenceStore.getInstance().getString("activate_time_key", "");
            boolean activated = PreferenceStore.getInstance().getBoolean("activate_result_key", false);
            // Once a success is recorded, later sends reuse the stored time. Before that, each
            // attempt overwrites the stored time with its own.
            if (activated && !TextUtils.isEmpty(activateTime)) {
                params.put("time", activateTime);
            } else {
                // 第一次新增激活时间
                PreferenceStore.getInstance().putString("activate_time_key", params.get("time"));
            }

            if (hasIdentifiers(params)) {
                // 有oaid, 就发送
                PreferenceStore.getInstance().putBoolean("activate_retry_key", false);
                //有oaid，就取消重试
                RetryScheduler.getInstance().cancel(key);
                return true;
            }
            // With no identifier, the retry flag is set again, so activate keeps going past its
            // early return.
            PreferenceStore.getInstance().putBoolean("activate_retry_key", true);
            // 有一次重试就行了
            if (!retryPending) {
                // 无oaid, 定时重试激活
                RetryScheduler.RetryTask retryTask = new RetryScheduler.RetryTask(10000, Integer.MAX_VALUE, key);
                RetryScheduler.getInstance().schedule(retryTask, new RetryCallback<String>() {
                    @Override
                    public void onRetry(String result) {
                        ActivateManager.getInstance().activate();
                    }
                });
                retryPending = true;
            }
            // With no identifier, the event is still sent until a success is recorded. After that,
            // identifier-less retries re-check and send nothing.
            return !PreferenceStore.getInstance().getBoolean("activate_result_key", false);
        }

        // oaid 和 imei1 或者 imei2 有一个非空的话，就一起发送
        private boolean hasIdentifiers(Map<String, String> params) {
            // Any one of the three non-empty values is enough.
            return !TextUtils.isEmpty(params.get("oaid")) || !TextUtils.isEmpty(params.get("imei1"))
                    || !TextUtils.isEmpty(params.get("imei2"));
        }

        @Override
        public void onResult(boolean isSuccess) {
            // Every result overwrites the flag, so a later failure clears an earlier success.
            if (isSuccess) {
                PreferenceStore.getInstance().putBoolean("activate_result_key", true);
            } else {
                PreferenceStore.getInstance().putBoolean("activate_result_key", false);
            }
        }
    }
}
