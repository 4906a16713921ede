package com.telbenex.main.common.util;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Text of the push notification for an outgoing IM message: its own text.
 */
public class TelbenexPushContentProvider {
    public String getPushContent(IMMessage message) {
        return message.getContent();
    }
}
