// Stand-in for the IM SDK's message builder (IM SDK not served): outgoing messages from the
// signed-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, String text) {
        return new IMMessage(sessionId, NIMClient.account, MsgDirectionEnum.Out, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, String content, MsgAttachment attachment) {
        return new IMMessage(sessionId, NIMClient.account, MsgDirectionEnum.Out, MsgTypeEnum.custom, content, attachment);
    }
}
