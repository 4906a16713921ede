/*
 * Shares a web link through the WeChat open SDK. shareWithLink stops with a toast if WeChat is
 * missing and registers a single static IWXAPI on first use. It then builds a webpage message with
 * a default thumbnail compressed toward 32 KB and sends it to chat or timeline. The API instance
 * is shared by all helper instances, while req belongs to each instance and is replaced on every
 * call.
 */
package com.telbenex.main.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.telbenex.main.R;
import com.telbenex.main.common.util.ImageUtils;
import com.telbenex.main.common.util.SystemUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShareHelper {

    /**
     * The byte cap for thumbnail data. Bytes over this limit are only logged, and the share is
     * still sent.
     */
    private static final int THUMBNAIL_MAXSIZE = 32 * 1024;
    private static IWXAPI api;
    private SendMessageToWX.Req req;

    private static void register(Context context) {
        // Registration happens once per process; later calls reuse the same API whatever context
        // they pass.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private static String buildTransaction() {
        // The transaction id is the current time in milliseconds, so two sends in the same
        // millisecond share an id.
        return (String.valueOf(System.currentTimeMillis()));
    }

    public void shareWithLink(Context context, ShareInfo shareInfo) {
        if (!SystemUtil.isAppWechatInstalled(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.str_install_wx), Toast.LENGTH_SHORT).show();
            return;
        }
        register(context);
        // The thumbnail always comes from the bundled default icon, decoded fresh on each call.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_default);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = shareInfo.description;
        msg.title = shareInfo.title;
        msg.thumbData = ImageUtils.compressBitmapToLimitSize(thumb, false, THUMBNAIL_MAXSIZE);
        // The bitmap is recycled only after its compressed bytes are in msg.thumbData. A null
        // decode is skipped here.
        if (thumb != null) {
            thumb.recycle();
        }

        req = new SendMessageToWX.Req();
        if (msg.thumbData != null && msg.thumbData.length > THUMBNAIL_MAXSIZE) {
            Crashlytics.logException(new Exception("we_chat_share over size"));
        }
        // Only WE_CHAT goes to a chat session; WE_CHAT_MOMENT and null both go to the timeline.
        req.scene = shareInfo.channel != ShareChannel.WE_CHAT
            ? SendMessageToWX.Req.WXSceneTimeline
            : SendMessageToWX.Req.WXSceneSession;
        req.transaction = buildTransaction();
        req.message = msg;
        api.sendReq(req);
    }
}
