// Stand-in for the IM SDK's attachment type (IM SDK not served).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
