/*
 * Wraps a private-mode SharedPreferences file for int and string settings. Each getInstance call
 * builds a new wrapper, and the one-argument form uses "kqoa" as the file name.
 */
package com.kq.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App 的设置存储（SharedPreferences），默认存储 "kqoa"：服务器 ip、port，语言 language，手势密码 gesture。
 */
public class DPreference {

    private final SharedPreferences preferences;

    private DPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static DPreference getInstance(Context context) {
        return getInstance(context, "kqoa");
    }

    public static DPreference getInstance(Context context, String name) {
        return new DPreference(context, name);
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background and reports no failure, but later get calls see
        // the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
