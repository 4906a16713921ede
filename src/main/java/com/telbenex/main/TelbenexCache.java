/*
 * Static holders that any code in the process can read; each getter returns null until its setter
 * has run.
 */
package com.telbenex.main;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Process-wide values set at start and at IM login.
 */
public class TelbenexCache {
    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        // The field keeps the application context rather than the given one, so it holds no
        // Activity. UserPreferences reads its store through this context, so setContext must run
        // first.
        TelbenexCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        TelbenexCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
