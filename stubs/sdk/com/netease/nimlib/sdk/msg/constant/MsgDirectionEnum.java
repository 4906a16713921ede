// Stand-in for the IM SDK's message direction (IM SDK not served).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
