// Stand-in for the IM SDK's message types (IM SDK not served).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    audio,
    custom
}
