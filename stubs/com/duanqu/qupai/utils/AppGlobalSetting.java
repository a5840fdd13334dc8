package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Qupai SDK's AppGlobalSetting: its settings, kept in the app's preferences.
 */
public class AppGlobalSetting {

    private final SharedPreferences prefs;

    public AppGlobalSetting(Context context) {
        prefs = context.getSharedPreferences("qupai_global", Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
