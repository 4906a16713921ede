// Stand-in for the IM SDK's custom attachment parser type (IM SDK not served).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
