/*
 * Wraps one private SharedPreferences file, pap_preferences, behind one process-wide instance;
 * init must run before any get or put, since they all use the field it sets.
 */
package com.valdanor.pap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store on the app's SharedPreferences; the tracker's init gives it the
 * context.
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();
    private SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("pap_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // get right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
