/*
 * Resolves a display name for an IM account: the signed-in user's own account gets its saved
 * nickname, and every other account, including a null one, comes back unchanged.
 */
package uikit.custom;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.telbenex.main.dtos.UserInfo;
import com.telbenex.main.util.UserUtils;

/**
 * Names IM accounts: the signed-in user by nickname, others by their account.
 */
public class DefaultUserInfoProvider implements UserInfoProvider {
    public DefaultUserInfoProvider(Context context) {
    }

    @Override
    public String getDisplayName(String account) {
        UserInfo self = UserUtils.INSTANCE.getUserInfo();
        if (self != null && account != null && account.equals(self.getImId())) {
            return self.getNickname();
        }
        return account;
    }
}
