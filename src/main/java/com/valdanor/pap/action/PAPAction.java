/*
 * Public entry point for tracking. init checks its arguments against the manifest, initializes the
 * tracker once per process and queues the activation event. onActionTrack stamps each parameter
 * map with "op", "sub_op" and a default time, then hands it to the tracker to send now or later.
 * Every tracking call made before init returns silently, so init must run first.
 */
package com.valdanor.pap.action;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pap.tracker.TrackCallback;
import com.valdanor.pap.tracker.TrackerManager;

import java.util.LinkedHashMap;
import java.util.Map;

@Keep
public class PAPAction {
    private static final String TAG = "GGP_ACTION";
    /**
     * This is set before the tracker is initialized. It blocks repeated init calls and drops
     * tracking calls made before init.
     */
    private static volatile boolean isInit =false;

    /**
     * 初始化SDK
     * @param context 应用Context
     * @param appPmId 上下游平台接入应用id
     * @param secretKey 分配到各个游戏应用的key
     */
    @Keep
    public static void init(@NonNull Context context, @NonNull String appPmId, @NonNull String secretKey) {
        init(context, appPmId ,secretKey,false);
    }

    /**
     * 初始化SDK
     * @param context       应用Context
     * @param appPmId       上下游平台接入应用id
     * @param secretKey     分配到各个游戏应用的key
     * @param isDebugMode   是否开启debug模式
     */
    @Keep
    public static void init(@NonNull Context context, @NonNull String appPmId, @NonNull String secretKey, boolean isDebugMode) {
        checkArguments(context, appPmId, secretKey);
        // Arguments are checked even on repeated calls, so a second init with a mismatched id
        // still throws; otherwise a repeat call does nothing.
        if(isInit) {
            return;
        }
        isInit = true;
        TrackerManager.getInstance().init(context, appPmId, secretKey, isDebugMode);
        // Activation is queued only after isInit is true and the tracker is ready, because the
        // activation path calls onActionTrack, which returns early without them.
        PAPActionHelper.onEventActivate();
    }


    /**
     * @param actionType 操作类型，比如注册
     * @param params 其他参数，分别为操作的其他属性
     */
    public static void onActionTrack(@NonNull ActionType actionType, @Nullable Map<String, String> params) {
        if (!isInit) {
            return;
        }

        // This form uses the tracker's deferred path and passes no callback.
        onActionTrack(actionType, params, null, false);
    }

    /**
     * 发送统计到服务端
     * @param actionType 操作类型，比如注册
     * @param params 其他参数，分别为操作的其他属性
     * @param trackCallback 回调方法
     * @param retryAtOnce true立即发送；false交由 SDK 发送
     */
    public static void onActionTrack(@NonNull ActionType actionType, @Nullable Map<String, String> params, @Nullable TrackCallback trackCallback,
            boolean retryAtOnce) {
        if (!isInit) {
            return;
        }

        // Only a null map is replaced. A caller's map is changed in place, so the keys added below
        // stay in it afterwards.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        //put action name to params
        params.put("sub_op", actionType.getEventName());
        params.put("op", "event");
        // A non-empty "time" from the caller is kept. Otherwise the current epoch time in
        // milliseconds is stored as a decimal string.
        if(!params.containsKey("time") || TextUtils.isEmpty(params.get("time"))) {
            params.put("time", String.valueOf(System.currentTimeMillis()));
        }

        if (retryAtOnce) {
            TrackerManager.getInstance().trackAtOnce(actionType.getEventName(), params, trackCallback);
        } else {
            TrackerManager.getInstance().track(actionType.getEventName(), params, trackCallback);
        }
    }

    private static void checkArguments(Context context, String appPmId, String secretKey) {
        if (TextUtils.isEmpty(appPmId) || TextUtils.isEmpty(secretKey) || context == null) {
            throw new IllegalArgumentException("appId,secretKey,context必须都不能为空");
        }
        Bundle metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only checked when the manifest declares the app id.
        if (metaData != null && metaData.containsKey("com.valdanor.pap.APP_PM_ID") && !String.valueOf(metaData.getInt("com.valdanor.pap.APP_PM_ID")).equals(appPmId)) {
            throw new IllegalArgumentException("appPmId参数传入和Manifest不一致");
        }
    }
}
