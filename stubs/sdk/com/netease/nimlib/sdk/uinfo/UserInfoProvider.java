// Stand-in for the IM SDK's user-info provider type (IM SDK not served).
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
    String getDisplayName(String account);
}
