package com.valdanor.pap.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pap.core.ActionCallback;
import com.valdanor.pap.core.ActionReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据回流，没有初始化，将不可用
 * 请确保<code>init</code>是第一个调用<code>PAPAction</code>类的方法否则数据有可能丢失
 */
@Keep
public class PAPAction {

    private static final String TAG = "GGP_ACTION";

    /**
     * volatile, so a flag set on one thread is seen by all others.
     */
    private static volatile boolean isInit = false;

    // 初始化
    @Keep
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull String appKey) {
        init(context, appId, appKey, false);
    }

    // 初始化，可以指定是否debug
    @Keep
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull String appKey, boolean isDebug) {
        // Only the first call takes effect. Later calls with other keys or another debug flag are
        // ignored.
        if (isInit) {
            return;
        }
        isInit = true;
        ActionReporter.getInstance().init(context, appId, appKey, isDebug);
        // Activation comes after the reporter is set up, and it runs on a worker thread.
        PAPActionHelper.onEventActivate();
    }

    /**
     * 用户行为追踪回报
     */
    public static void onActionTrack(@NonNull ActionType type, @Nullable Map<String, String> extra) {
        // Before init, events are dropped rather than queued.
        if (!isInit) {
            return;
        }
        onActionTrack(type, extra, null, false);
    }

    /**
     *  用户行为追踪回报
     *
     * @param type 用户行为类型
     * @param extra 行为伴随数据
     * @param callback 用于数据回调
     * @param now 是否需要实时提交
     */
    public static void onActionTrack(@NonNull ActionType type, @Nullable Map<String, String> extra, @Nullable ActionCallback callback,
            boolean now) {
        if (!isInit) {
            return;
        }
        // A null map gets a fresh one. A caller's map is changed in place.
        if (extra == null) {
            extra = new LinkedHashMap<>();
        }

        // sub_op and op always overwrite any caller entries of the same name.
        extra.put("sub_op", type.getValue());
        extra.put("op", "event");
        // A non-empty time from the caller is kept. Otherwise the current epoch millis is used.
        if (!extra.containsKey("time") || TextUtils.isEmpty(extra.get("time"))) {
            extra.put("time", String.valueOf(System.currentTimeMillis()));
        }

        // now picks immediate submission over the reporter's normal report path.
        if (now) {
            ActionReporter.getInstance().reportNow(type.getValue(), extra, callback);
        } else {
            ActionReporter.getInstance().report(type.getValue(), extra, callback);
        }
    }

}
