// Stand-in for the IM SDK's message (IM SDK not served): one text, audio or custom message of a
// one-to-one session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.UUID;

/**
 * This stub is a class built directly, whereas in the SDK IMMessage is an interface whose objects
 * come from MessageBuilder.
 */
public class IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final MsgDirectionEnum direct;
    private final String content;
    private final MsgAttachment attachment;
    private final long time = System.currentTimeMillis();
    private boolean remoteRead;

    public IMMessage(String sessionId, String fromAccount, MsgDirectionEnum direct, MsgTypeEnum msgType,
                     String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.direct = direct;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public boolean isRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }
}
