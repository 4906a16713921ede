/*
 * Subclasses supply parseData and packData. toJson wraps packData's object in the shared
 * type-and-data envelope. fromJson skips parseData when data is absent, so parseData never
 * receives null.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * An app-defined IM attachment: its type number and its own JSON data.
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
