/*
 * Holds a customised gift payload tagged with type 6 and converts it to and from a JSON object.
 * parseData fills the fields from the snake_case keys gift_id, money, content, url, tran_id and
 * expire_time, and packData writes the same keys back. The two methods must therefore keep
 * matching key names for a payload to survive a round trip.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;

public class CustomizeGiftAttachment extends CustomAttachment {

    public static final int CUSTOMIZE_GIFT_TYPE = 6;
    private String giftId;
    private Float money;
    private long tranId;
    private String content;
    private String url;
    private long expireTime;

    public CustomizeGiftAttachment() {

        super(CUSTOMIZE_GIFT_TYPE);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftId = data.getString("gift_id");
        // money is a boxed Float, so an absent "money" key leaves it null instead of failing.
        money = (data.getFloat("money"));
        content = (data.getString("content"));
        url = (data.getString("url"));
        // The payload must contain tran_id and expire_time. getLong yields a Long that is unboxed
        // into these primitive fields, so a missing key throws rather than giving 0.
        tranId = (data.getLong("tran_id"));
        expireTime = (data.getLong("expire_time"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("gift_id", giftId);
        data.put("money", money);
        data.put("content", content);
        data.put("url", url);
        data.put("tran_id", tranId);
        data.put("expire_time", expireTime);
        return data;
    }

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setTranId(long tranId) {
        this.tranId = tranId;
    }

    public long getTranId() {
        return tranId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
