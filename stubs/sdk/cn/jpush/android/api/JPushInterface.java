// Stand-in for the JPush SDK (not served): records that push was set up.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static Context initialized;

    public static void init(Context context) {
        initialized = context;
    }
}
