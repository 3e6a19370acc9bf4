/*
 * Caches the OAID in memory and in PreferenceStore. init starts asynchronous loading through
 * OaidProvider and stores any non-empty result. getOaid answers from memory, then from storage.
 * Failing both, it blocks on the provider's synchronous lookup, but only once and only off the
 * main thread.
 */
package com.valdanor.pap.identifier;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.pap.util.PreferenceStore;
import com.valdanor.pap.identifier2.IdCallback;

/**
 * 获取Oaid
 */
public class OaidManager {
    private static volatile OaidManager instance;
    private volatile String oaid;
    /**
     * The first synchronous attempt clears this flag, so later calls with nothing cached return ""
     * without waiting again.
     */
    private boolean syncAllowed = true;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }


    /**
     * 保存OAID到本地
     */
    private void saveOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        PreferenceStore.getInstance().putString("identifier_oaid", oaid);
    }

    /**
     * 异步获取并保存OAID
     *
     * @param context context
     */
    public void init(Context context) {
        OaidProvider.getInstance().init(context, new IdCallback() {
            @Override
            public void onOaidLoaded(String result) {
                saveOaid(result);
            }
        });
    }


    /**
     * 优先读取内存缓存，如果无内容则取本地文件缓存，
     * 如果没有本地缓存，则在非主线程中执行同步获取方法
     *
     * @return Oaid, 可能为null
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(this.oaid)) {
            return this.oaid;
        }

        // 读取本地
        this.oaid = PreferenceStore.getInstance().getString("identifier_oaid", "");
        if (!TextUtils.isEmpty(this.oaid)) {
            return this.oaid;
        }

        // 主线程中禁止执行本方法
        if (syncAllowed && Looper.getMainLooper() != Looper.myLooper()) {
            // 同步获取只尝试一次
            syncAllowed = false;
            this.oaid = OaidProvider.getInstance().getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                this.saveOaid(oaid);
            }
            // This branch may return null when the provider has no supplier or no id, unlike the
            // "" returned by the other branch.
            return this.oaid;
        } else {
            return "";
        }
    }

}
