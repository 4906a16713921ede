/*
 * Holds an income notice tagged with type 98, with a money amount and a cid, and maps both fields
 * to JSON keys of the same names. Only cid has a setter, so money is filled through parseData
 * alone.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;

public class IncomeAttachment extends CustomAttachment {

    public static final int INCOME_TYPE = 98;
    private Float money;
    private String cid;

    public IncomeAttachment() {

        super(INCOME_TYPE);
    }

    @Override
    protected void parseData(JSONObject data) {
        cid = (data.getString("cid"));
        money = (data.getFloat("money"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("money", money);
        data.put("cid", cid);
        return data;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
