/*
 * Finds the name of the current process and checks whether WeChat is installed.
 */
package com.telbenex.main.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class SystemUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // The running process whose pid matches this one names the current process.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // If the list is unavailable or lacks this pid, the name falls back to the application's
        // process name from its manifest info.
        return context.getApplicationInfo().processName;
    }

    public static boolean isAppWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
