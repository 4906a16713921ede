/*
 * Checks, under Robolectric, parts that need no signed-in session. Each custom IM attachment must
 * survive a JSON round trip through one shared CustomMsgAttachParser. The WeChat share helper must
 * refuse to share without the WeChat package, and otherwise build a request for the chosen scene.
 * Several small helpers, data lists and views must give their expected values. The share checks
 * read the helper's private req field by reflection, because the request it builds is not
 * returned.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.agora.tracker.bean.AGFilter;
import com.agora.tracker.bean.conf.StickerConfig;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.telbenex.main.common.share.ShareChannel;
import com.telbenex.main.common.share.ShareInfo;
import com.telbenex.main.common.share.WechatShareHelper;
import com.telbenex.main.common.tracker.bean.FilterSetConfig;
import com.telbenex.main.common.tracker.bean.StickerSetConfig;
import com.telbenex.main.common.util.BaseInfoProvider;
import com.telbenex.main.common.views.CustomShadowView;
import com.telbenex.main.common.views.ProfileTabView;
import com.telbenex.main.util.HttpUtils;
import com.telbenex.main.util.OsUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uikit.attachs.CustomMsgAttachParser;
import uikit.attachs.CustomizeGiftAttachment;
import uikit.attachs.GameAttachment;
import uikit.attachs.GiftAttachment;
import uikit.attachs.IncomeAttachment;
import uikit.attachs.SnapChatAttachment;

/** IM attachments, WeChat share, small parts. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final CustomMsgAttachParser parser = new CustomMsgAttachParser();

    /**
     * Serializes the attachment and checks its type field. It then parses the JSON back and
     * requires the same class and identical JSON on re-serializing, so a field dropped or renamed
     * by toJson or the parser fails here. It returns the parsed copy so callers can check fields.
     */
    private MsgAttachment roundTrip(MsgAttachment attachment, int type) {
        String json = attachment.toJson(false);
        assertEquals(type, JSONObject.parseObject(json).getIntValue("type"));
        MsgAttachment parsed = parser.parse(json);
        assertEquals(attachment.getClass(), parsed.getClass());
        assertEquals(json, parsed.toJson(false));
        return parsed;
    }

    @Test
    public void everyAttachmentPacksAndParsesBackByType() {
        // The expected type codes are game 1, gift 99, customized gift 6, income 98 and snap chat
        // 2. Casting each returned copy proves the parser chose the class from that code.
        GameAttachment game = new GameAttachment();
        game.gameName = "五子棋";
        game.fd = "3";
        game.gameId = "1";
        assertEquals("1", ((GameAttachment) roundTrip(game, 1)).gameId);

        GiftAttachment gift = new GiftAttachment();
        gift.setNumber(2);
        gift.setMoney(1.5f);
        gift.setTitle("玫瑰");
        gift.setFrom("im1");
        gift.setUrl("u");
        assertEquals("玫瑰", ((GiftAttachment) roundTrip(gift, 99)).getTitle());

        CustomizeGiftAttachment custom = new CustomizeGiftAttachment();
        custom.setMoney(6f);
        custom.setContent("生日快乐");
        assertEquals("生日快乐", ((CustomizeGiftAttachment) roundTrip(custom, 6)).getContent());

        IncomeAttachment income = new IncomeAttachment();
        income.setCid("c9");
        roundTrip(income, 98);

        // SnapChatAttachment is built from a file JSON, and the size put in as a long must come
        // back as 12 after parsing.
        JSONObject file = new JSONObject();
        file.put("url", "http://x/a.jpg");
        file.put("md5", "abc");
        file.put("size", 12L);
        SnapChatAttachment snap = (SnapChatAttachment) roundTrip(new SnapChatAttachment(file), 2);
        assertEquals(12L, snap.getSize());

        // A type code with no attachment class parses to null.
        assertNull(parser.parse("{\"type\":42}"));
    }

    /**
     * WechatShareHelper keeps the request it sends in a private field named req. Reading it lets
     * the test see what would go to WeChat, and null means nothing was sent.
     */
    private static SendMessageToWX.Req sent(WechatShareHelper helper) throws Exception {
        Field req = WechatShareHelper.class.getDeclaredField("req");
        req.setAccessible(true);
        return (SendMessageToWX.Req) req.get(helper);
    }

    @Test
    public void shareNeedsWeChatAndPicksTheScene() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WechatShareHelper missing = new WechatShareHelper();
        // With no WeChat package installed, sharing shows the install toast and leaves req null.
        missing.shareWithLink(context, new ShareInfo("http://s", "标题", "描述", null, ShareChannel.WE_CHAT));
        assertEquals(context.getString(R.string.str_install_wx), ShadowToast.getTextOfLatestToast());
        assertNull(sent(missing));

        // Registering a package named com.tencent.mm with one signature in Robolectric's package
        // manager makes the helper treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        // A new helper for each share keeps each req separate. WE_CHAT maps to the session scene
        // and carries the link, title and description. thumbData is set even though the ShareInfo
        // passes null in its fourth slot.
        WechatShareHelper session = new WechatShareHelper();
        session.shareWithLink(context, new ShareInfo("http://s", "标题", "描述", null, ShareChannel.WE_CHAT));
        SendMessageToWX.Req req = sent(session);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        assertEquals("http://s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        WechatShareHelper moment = new WechatShareHelper();
        // WE_CHAT_MOMENT selects the timeline scene.
        moment.shareWithLink(context, new ShareInfo("http://s", "标题", "描述", null, ShareChannel.WE_CHAT_MOMENT));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(moment).scene);
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which the shadow view check at the
     * end reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smallParts() throws Exception {
        // Two stickers are added so the lookup has to match by name rather than return the only
        // item. After removal, the same name finds nothing.
        StickerSetConfig stickers = new StickerSetConfig();
        StickerConfig cat = new StickerConfig("cat");
        stickers.addItem(new StickerConfig("dog"));
        stickers.addItem(cat);
        assertEquals(cat, stickers.findSticker("cat"));
        stickers.removeItem(cat);
        assertNull(stickers.findSticker("cat"));
        FilterSetConfig filters = new FilterSetConfig();
        filters.getFilters().add(new AGFilter("warm"));
        assertEquals(1, filters.getFilters().size());

        // Encoding is form style, turning a space into a plus and back again. device() must equal
        // the encoded Build.MODEL.
        assertEquals("A+B", HttpUtils.INSTANCE.encode("A B"));
        assertEquals("A B", HttpUtils.INSTANCE.decode("A+B"));
        assertEquals(HttpUtils.INSTANCE.encode(Build.MODEL), OsUtils.INSTANCE.device());

        Context context = RuntimeEnvironment.getApplication();
        // getCityList returns one district list per province, index-aligned with
        // R.array.provinces, and both hold 35 entries. Index 7 pairs 广东 with a list containing 深圳,
        // and indexes 31 and 34 hold 香港 and 海外.
        ArrayList<ArrayList<String>> cities = BaseInfoProvider.INSTANCE.getCityList(context);
        String[] provinces = context.getResources().getStringArray(R.array.provinces);
        assertEquals(35, cities.size());
        assertEquals(35, provinces.length);
        assertEquals("东城区", cities.get(0).get(0));
        assertEquals("广东", provinces[7]);
        assertTrue(cities.get(7).contains("深圳"));
        assertEquals("香港", provinces[31]);
        assertEquals("海外", provinces[34]);

        // The tabName and tabIcon attributes must reach the tab_name text and the tab_img
        // drawable.
        ProfileTabView tab = new ProfileTabView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabName, "好友").addAttribute(R.attr.tabIcon, "@mipmap/ic_star").build());
        assertEquals("好友", ((TextView) tab.findViewById(R.id.tab_name)).getText().toString());
        assertNotNull(((android.widget.ImageView) tab.findViewById(R.id.tab_img)).getDrawable());

        // The shadow view is laid out inside a frame and drawn into a 300 by 300 bitmap. Pixel
        // 100,100 lies in the painted rectangle and must be black.
        android.widget.FrameLayout screen = new android.widget.FrameLayout(context);
        screen.addView(new CustomShadowView(context, null));
        AppHarness.layout(screen);
        Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        assertEquals("the shadowed rect is painted", Color.BLACK, drawn.getPixel(100, 100));
    }
}
