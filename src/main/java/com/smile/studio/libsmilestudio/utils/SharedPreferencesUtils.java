package com.smile.studio.libsmilestudio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's private preferences file, named after its package.
 */
public class SharedPreferencesUtils {

    /**
     * Looks the file up on each call; Android keeps one SharedPreferences object per file name, so
     * all callers share its state.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /**
     * Like the other getters, returns defValue for a missing key and throws ClassCastException if
     * the key holds a value of another type.
     */
    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a following get sees
     * the value and no write error is reported.
     */
    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every key in this file only.
     */
    public static void clearAll(Context context) {
        preferences(context).edit().clear().apply();
    }
}
