/*
 * packData writes a type number and an optional data object into one JSON envelope, and parse
 * reads the envelope back, choosing the attachment class by type. Type 2 is built straight from
 * the data object. The listed types are filled through fromJson, and unknown types give null.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Wire form of custom attachments: {"type": n, "data": {...}}, and back by type.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the key is left out, so parse later reads a null data object.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object = JSONObject.parseObject(json);
        // getIntValue gives 0 when the type key is missing.
        int type = object.getIntValue(KEY_TYPE);
        JSONObject data = object.getJSONObject(KEY_DATA);
        if (type == 2) {
            return new SnapChatAttachment(data);
        }
        CustomAttachment attachment;
        switch (type) {
            case GameAttachment.CUSTOM_TYPE:
                attachment = new GameAttachment();
                break;
            case CustomizeGiftAttachment.CUSTOMIZE_GIFT_TYPE:
                attachment = new CustomizeGiftAttachment();
                break;
            case GiftAttachment.GIFT_TYPE:
                attachment = new GiftAttachment();
                break;
            case IncomeAttachment.INCOME_TYPE:
                attachment = new IncomeAttachment();
                break;
            default:
                // Unknown types give null rather than an exception.
                return null;
        }
        attachment.fromJson(data);
        return attachment;
    }
}
