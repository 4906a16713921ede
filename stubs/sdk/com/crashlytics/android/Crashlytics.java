// Stand-in for Crashlytics (not served): keeps the user, keys and logged exceptions.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub only keeps each value in memory, whereas Crashlytics sends them with crash reports.
 */
public class Crashlytics {
    public static String userIdentifier;
    public static String userName;
    public static final Map<String, String> strings = new HashMap<>();
    public static final List<Throwable> loggedExceptions = new ArrayList<>();

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setString(String key, String value) {
        strings.put(key, value);
    }

    public static void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }
}
