/*
 * Holds a gift payload tagged with type 99: a number, an amount, a title, a sender and a url.
 * parseData and packData map these fields to matching JSON keys. All fields are boxed or String,
 * so any missing key leaves its field null instead of throwing.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;

public class GiftAttachment extends CustomAttachment {

    public GiftAttachment() {
        super(GIFT_TYPE);
    }

    /**
     * This is a static compile-time constant, so the constructor's super call can use it even
     * though it is declared below the constructor.
     */
    public static final int GIFT_TYPE = 99;
    private Integer number;
    private Float money;
    private String title;
    private String from;
    private String url;

    @Override
    protected void parseData(JSONObject data) {
        // getInteger and getFloat return null for absent keys. The boxed fields accept that null
        // without unboxing.
        number = (data.getInteger("number"));
        money = (data.getFloat("money"));
        title = (data.getString("title"));
        from = (data.getString("from"));
        url = (data.getString("url"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("number", number);
        data.put("money", money);
        data.put("title", title);
        data.put("from", from);
        data.put("url", url);
        return data;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Float getMoney() {
        return money;
    }

    public Integer getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
