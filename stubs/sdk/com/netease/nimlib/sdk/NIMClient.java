// Stand-in for the NetEase IM SDK client (IM cloud, not served). It keeps what the app sets up,
// hands out one instance of each service, and holds the signed-in account.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    public static Context context;
    public static LoginInfo autoLogin;
    public static SDKOptions options;
    public static boolean notificationEnabled;
    public static String account;

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.autoLogin = loginInfo;
        NIMClient.options = options;
        services.clear();
        account = loginInfo == null ? null : loginInfo.getAccount();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            services.put(service, instance);
        }
        return (T) instance;
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }
}
