package com.telbenex.main.common.util;

import android.content.Context;

import java.util.UUID;

/**
 * A random id made on first use and kept for the life of the install.
 */
public class DeviceIdManager {
    private static final String KEY = "device_id";

    public static synchronized String get(Context context) {
        String id = LocalDataHelper.getString(context, KEY);
        if (id == null) {
            id = UUID.randomUUID().toString();
            LocalDataHelper.putString(context, KEY, id);
        }
        return id;
    }
}
