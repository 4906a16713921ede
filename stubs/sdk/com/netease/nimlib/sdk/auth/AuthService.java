// Stand-in for the IM SDK's sign-in service (IM cloud, not served): a login with an account and a
// token succeeds and becomes the signed-in account; a missing one fails with code 302, as a
// wrong password does.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new AbortableFuture<>(null, 302);
        }
        NIMClient.account = info.getAccount();
        return new AbortableFuture<>(info, 0);
    }
}
