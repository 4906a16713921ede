/*
 * Reads the CHANNEL value from the app's manifest meta-data, and falls back to the default
 * channel.
 */
package com.telbenex.main.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
public class ChannelUtils {
    private static final String DEFAULT_CHANNEL = "official";

    public static String getDistributeChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the value is missing or not a string, so a numeric
            // manifest value also yields the default.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
