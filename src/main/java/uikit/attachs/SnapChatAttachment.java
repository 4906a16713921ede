/*
 * Serves as the file attachment for burn-after-reading messages. It writes path, md5, url and size
 * into JSON and hands the result to CustomAttachParser.packData under tag 2. The JSONObject
 * constructor restores the same fields through load.
 */
package uikit.attachs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息自定义文件附件
 */

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject obj) {
        load(obj);
    }

    /**
     * 写入json串
     *
     * @return json串
     */
    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        try {
            // The local path is written only when send is false. The outgoing payload carries no
            // device path, while the locally stored copy keeps it.
            if (!send && !TextUtils.isEmpty(path)) {
                obj.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                obj.put(KEY_MD5, md5);
            }
            obj.put(KEY_URL, url);
            obj.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wraps obj under tag 2 via CustomAttachParser.packData, so the parser can tell this
        // attachment from the others.
        return CustomAttachParser.packData(2, obj);
    }

    private void load(JSONObject obj){
        this.path = obj.getString(KEY_PATH);
        this.md5 = obj.getString(KEY_MD5);
        this.url = obj.getString(KEY_URL);
        // A missing size defaults to 0 rather than unboxing a null Long into the primitive field.
        this.size = obj.containsKey(KEY_SIZE) ? obj.getLong(KEY_SIZE) : 0;
    }

}
