/*
 * Wraps one private SharedPreferences file for string reads and writes.
 */
package com.telbenex.main.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store on disk.
 */
public class LocalDataHelper {
    private static final String NAME = "telbenex";

    public static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        getInstance(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key yields null, which DeviceIdManager takes to mean no id yet.
        return getInstance(context).getString(key, null);
    }
}
