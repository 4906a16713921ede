/*
 * Process-wide static holder. init keeps the application context rather than the caller's, so no
 * activity is held on to. The account and the push-content provider are plain set-and-get fields.
 * startP2PSession opens the chat screen for an account.
 */
package uikit;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.telbenex.main.common.util.TelbenexPushContentProvider;

import uikit.session.P2PMessageActivity;

/**
 * The chat UI's entry point: the signed-in account and the way into a one-to-one chat.
 */
public class NimUIKit {
    private static Context context;
    private static String account;
    private static TelbenexPushContentProvider pushContentProvider;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void CustomPushContentProvider(TelbenexPushContentProvider provider) {
        pushContentProvider = provider;
    }

    public static TelbenexPushContentProvider getPushContentProvider() {
        return pushContentProvider;
    }

    /** The name the IM options' user-info provider gives the account. */
    public static String getDisplayName(String account) {
        return NIMClient.options.userInfoProvider.getDisplayName(account);
    }

    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
