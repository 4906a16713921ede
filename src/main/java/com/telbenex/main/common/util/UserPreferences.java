/*
 * Reads and writes IM notification settings in the app's key-value store. The status-bar config is
 * kept as JSON through a Gson set to skip Class fields.
 */
package com.telbenex.main.common.util;

import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.telbenex.main.R;
import com.telbenex.main.TelbenexCache;

/**
 * The user's IM notification choices.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";
    /** The saved config leaves out the entrance screen class, which has no JSON form. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Any field whose type is Class is skipped both when saving and when loading.
            return f.getDeclaredClass() == Class.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static boolean getNotificationToggle() {
        // The toggle reads as on until a value is stored under its key.
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        // Null means no config was ever saved; a loaded config does not get its skipped Class
        // fields from the JSON.
        return json == null ? null : GSON.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        prefs().edit().putString(KEY_STATUS_CONFIG, GSON.toJson(config)).apply();
    }

    public static int getNotifySmallIcon() {
        return R.mipmap.ic_launcher;
    }

    private static SharedPreferences prefs() {
        // TelbenexCache.setContext must have run first, or the store is looked up on a null
        // context.
        return LocalDataHelper.getInstance(TelbenexCache.getContext());
    }
}
