/*
 * Looks up the OAID first in memory, then in PreferenceStore under identifier_oaid, and stores any
 * non-empty value found. init registers a callback with OaidProvider that saves whatever value it
 * later delivers to preferences. When both caches are empty, getOaid queries OaidProvider
 * directly, but at most once and only off the main thread.
 */
package com.valdanor.pap.oaid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.pap.identifier.OaidProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.PreferenceStore;

public class OaidManager {

    private static volatile OaidManager instance;

    private volatile String oaid;

    // 只在第一次主动触发一次
    private boolean fetchAllowed = true;

    private OaidManager() {}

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

    private void saveOaid(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PreferenceStore.getInstance().putString("identifier_oaid", value);
    }

    public void init(Context context) {
        OaidProvider.getInstance().init(context, new IdCallback() {
            @Override
            public void onOaidLoaded(String oaid) {
                saveOaid(oaid);
            }
        });
    }

    @Nullable
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        oaid = PreferenceStore.getInstance().getString("identifier_oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        // The flag is cleared before the query, so even an empty result ends direct queries. A
        // call on the main thread gets "" and leaves the single attempt for a background call.
        if (fetchAllowed && Looper.getMainLooper() != Looper.myLooper()) {
            fetchAllowed = false;
            oaid = OaidProvider.getInstance().getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                saveOaid(oaid);
            }
            return oaid;
        }

        return "";
    }
}
