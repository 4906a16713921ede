package com.telbenex.main.common.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.telbenex.main.R;
import com.telbenex.main.TelbenexCache;

/**
 * The user's IM notification choices.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";

    public static boolean getNotificationToggle() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        prefs().edit().putString(KEY_STATUS_CONFIG, new Gson().toJson(config)).apply();
    }

    public static int getNotifySmallIcon() {
        return R.mipmap.ic_launcher;
    }

    private static SharedPreferences prefs() {
        return LocalDataHelper.getInstance(TelbenexCache.getContext());
    }
}
