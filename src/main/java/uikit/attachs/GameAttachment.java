/*
 * Holds a game invitation payload tagged with type 1 and maps its public string fields to and from
 * JSON under the same key names. Every value, including the countdown in second and time, is kept
 * as text.
 */
package uikit.attachs;

import com.alibaba.fastjson.JSONObject;

public class GameAttachment extends CustomAttachment {

    public static final int CUSTOM_TYPE = 1;
    /**
     * The default countdown is stored as text, in the same form as the second field.
     */
    public static final String DEFAULT_SECOND = "30";
    public String inviteImage;
    public String gameName;
    public String second;
    public String time;
    public String ws;
    public String fd;
    public String gameId;

    public GameAttachment() {
        super(CUSTOM_TYPE);

    }

    @Override
    protected void parseData(JSONObject data) {
        inviteImage = data.getString("inviteImage");
        gameName = data.getString("gameName");
        second = data.getString("second");
        time = data.getString("time");
        ws = data.getString("ws");
        fd = data.getString("fd");
        // gameId is the only field read from a snake_case key ("game_id"). packData must write
        // that same key back.
        gameId = data.getString("game_id");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("inviteImage", inviteImage);
        data.put("gameName", gameName);
        data.put("second", second);
        data.put("time", time);
        data.put("ws", ws);
        data.put("fd", fd);
        data.put("game_id", gameId);
        return data;
    }
}
