package com.greedygame.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file: the session id ("random"), the campaign id and the device's uuid.
 */
public class SharedPrefs {
    private final SharedPreferences preferences;

    public SharedPrefs(Context context, String name) {
        // MODE_PRIVATE: only this app can read the file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. A read made right after already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
