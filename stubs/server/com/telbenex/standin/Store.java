// Part of the stand-in API server: the in-memory users, friends, games, rankings, battles and
// settings, and the answer of each endpoint.
package com.telbenex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    static final byte[] PIXEL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    static final String[] DANS = {"青铜", "白银", "黄金", "铂金", "钻石"};

    static class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private final StandInServer server;
    /** Users by uid, each in the server's JSON form (token and is_friend are added per answer). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Set<String>> friends = new HashMap<>();
    public final Map<String, String> devices = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    public final List<JsonObject> games = new ArrayList<>();
    public final JsonObject setting = new JsonObject();
    private int nextUid = 10001;
    private int nextImage = 1;

    Store(StandInServer server) {
        this.server = server;
        setting.addProperty("recharge_url", server.url() + "recharge");
        setting.addProperty("withdraw_url", server.url() + "withdraw");
        setting.addProperty("add_friend_cost", "10");
        setting.addProperty("game_rules", "先到先得");
        setting.addProperty("wx_share_title_friend", "来玩皮一起玩");
        setting.addProperty("wx_share_title_moment", "玩皮");
        setting.addProperty("wx_share_url", server.url() + "share");
        setting.addProperty("wx_share_name", "玩皮小游戏");
        addGame("1", "五子棋", "2AD4FF", "4F32FF");
        addGame("2", "跳一跳", "FF8A00", "FFC107");
        for (String name : new String[]{"小明", "小红", "小刚"}) {
            newUser(name);
        }
    }

    private void addGame(String id, String name, String from, String to) {
        JsonObject game = new JsonObject();
        game.addProperty("game_id", id);
        game.addProperty("name", name);
        game.addProperty("cover", server.url() + "images/cover" + id + ".png");
        game.addProperty("face_img", server.url() + "images/face" + id + ".png");
        game.addProperty("bg_img", server.url() + "images/bg" + id + ".png");
        game.addProperty("invite_img", server.url() + "images/invite" + id + ".png");
        JsonArray colors = new JsonArray();
        colors.add(from);
        colors.add(to);
        game.add("rank_bg_color", colors);
        game.addProperty("code_url", server.url() + "games/" + id + "/code.zip");
        game.addProperty("update_url", server.url() + "games/" + id + "/version");
        game.addProperty("match_url", server.wsUrl() + "match");
        game.addProperty("ws_invite", server.wsUrl() + "invite");
        games.add(game);
    }

    /** A new user with a random-free, readable profile; returns its uid. */
    public String newUser(String nickname) {
        String uid = String.valueOf(nextUid++);
        JsonObject user = new JsonObject();
        JsonObject avatar = new JsonObject();
        avatar.addProperty("image", server.url() + "images/avatar" + uid + ".png");
        user.add("avatar", avatar);
        user.addProperty("platform", "android");
        user.addProperty("sex", 1);
        user.addProperty("nickname", nickname);
        user.addProperty("uid", uid);
        user.addProperty("netease_id", "im" + uid);
        user.addProperty("balance", 0);
        user.addProperty("income", 0);
        JsonObject info = new JsonObject();
        info.addProperty("user_age", 20);
        info.addProperty("user_constellation", "白羊座");
        info.addProperty("introduction", "你好");
        user.add("info", info);
        user.add("photo", new JsonArray());
        users.put(uid, user);
        friends.put(uid, new LinkedHashSet<String>());
        tokens.put("token-" + uid, uid);
        return uid;
    }

    public String tokenOf(String uid) {
        return "token-" + uid;
    }

    String uidOf(JsonObject request) {
        return request.has("token") ? tokens.get(request.get("token").getAsString()) : null;
    }

    public JsonObject userView(String uid, String viewer, boolean withToken) {
        JsonObject user = users.get(uid).deepCopy();
        user.addProperty("is_friend", viewer != null && friends.get(viewer).contains(uid) ? 1 : 0);
        if (withToken) {
            user.addProperty("token", tokenOf(uid));
        }
        return user;
    }

    static Answer ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.add("data", data);
        return new Answer(200, body);
    }

    static Answer msg(int status, String title, String action) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        JsonObject msg = new JsonObject();
        msg.addProperty("title", title);
        msg.addProperty("action", action);
        body.add("msg", msg);
        return new Answer(status, body);
    }

    Answer answer(String api, JsonObject request) {
        if (api.equals("auth/weChat")) {
            String code = request.get("code").getAsString();
            String uid = codes.get(code);
            if (uid == null) {
                uid = newUser("微信用户" + code);
                codes.put(code, uid);
            }
            return ok(userView(uid, uid, true));
        }
        String self = uidOf(request);
        if (self == null) {
            return new Answer(401, StandInServer.error(401, "请先登录"));
        }
        switch (api) {
            case "user/show":
                return ok(userView(self, self, true));
            case "user/show.other":
            case "user/search": {
                String uid = request.get("uid").getAsString();
                if (!users.containsKey(uid)) {
                    return new Answer(402, StandInServer.error(402, "用户不存在"));
                }
                return ok(userView(uid, self, false));
            }
            case "user/update": {
                JsonObject user = users.get(self);
                JsonObject info = user.getAsJsonObject("info");
                if (request.has("nickname")) {
                    user.add("nickname", request.get("nickname"));
                }
                for (String key : new String[]{"job", "birthday", "hometown", "haunt", "introduction"}) {
                    if (request.has(key)) {
                        info.add(key, request.get(key));
                    }
                }
                JsonObject body = StandInServer.error(201, "保存成功");
                return new Answer(200, body);
            }
            case "boot/setting":
                return ok(setting);
            case "boot/update":
                devices.put(self, request.get("device").getAsString());
                return ok(new JsonObject());
            case "game/list":
                return ok(StandInServer.array(games));
            case "game/rank.self":
                return rankSelf(self);
            case "game/rank":
                return worldRank(self, request.get("gameType").getAsString());
            case "user/game/fightList":
                return page(request, battles(self));
            case "friend/list": {
                List<JsonObject> list = new ArrayList<>();
                for (String uid : friends.get(self)) {
                    list.add(userView(uid, self, false));
                }
                return page(request, list);
            }
            case "friend/add":
                return addFriend(self, request.get("uid").getAsString());
            case "feedback/problem":
                feedback.add(request.get("content").getAsString());
                return ok(new JsonObject());
            case "user/image": {
                Set<String> tags = new LinkedHashSet<>();
                for (JsonElement tag : request.getAsJsonArray("tag")) {
                    tags.add(tag.getAsString());
                }
                JsonArray kept = new JsonArray();
                for (JsonElement photo : users.get(self).getAsJsonArray("photo")) {
                    if (!tags.contains(photo.getAsJsonObject().get("tag").getAsString())) {
                        kept.add(photo);
                    }
                }
                users.get(self).add("photo", kept);
                return ok(new JsonObject());
            }
            default:
                return new Answer(404, StandInServer.error(404, "no such endpoint " + api));
        }
    }

    private Answer addFriend(String self, String uid) {
        if (friends.get(self).contains(uid)) {
            return msg(201, "你们已经是好友了", "知道了");
        }
        JsonObject user = users.get(self);
        int cost = Integer.parseInt(setting.get("add_friend_cost").getAsString());
        int balance = user.get("balance").getAsInt();
        if (balance < cost) {
            return new Answer(400, StandInServer.error(400, "余额不足"));
        }
        user.addProperty("balance", balance - cost);
        friends.get(self).add(uid);
        friends.get(uid).add(self);
        return msg(200, "添加好友成功", "好的");
    }

    Answer upload(String api, Map<String, byte[]> parts) {
        String self = tokens.get(new String(parts.get("token"), StandardCharsets.UTF_8));
        if (self == null) {
            return new Answer(401, StandInServer.error(401, "请先登录"));
        }
        JsonObject user = users.get(self);
        for (String name : parts.keySet()) {
            if (!name.startsWith("image-")) {
                continue;
            }
            String image = server.url() + "images/upload" + (nextImage++) + ".jpg";
            if (api.equals("upload/user/avatar")) {
                user.getAsJsonObject("avatar").addProperty("image", image);
            } else {
                JsonObject photo = new JsonObject();
                photo.addProperty("image", image);
                photo.addProperty("tag", "tag" + nextImage);
                user.getAsJsonArray("photo").add(photo);
            }
        }
        return ok(userView(self, self, true));
    }

    private JsonObject game(String gameId) {
        for (JsonObject game : games) {
            if (game.get("game_id").getAsString().equals(gameId)) {
                return game;
            }
        }
        return null;
    }

    /** Seeded ranks: a user's dan and stars follow from its uid, the first three seeded users rank 1 to 3. */
    private JsonObject dan(String uid) {
        JsonObject dan = new JsonObject();
        dan.addProperty("name", DANS[Integer.parseInt(uid) % DANS.length]);
        return dan;
    }

    private int worldRankOf(String uid) {
        int rank = Integer.parseInt(uid) - 10000;
        return rank <= 3 ? rank : 0;
    }

    private Answer rankSelf(String self) {
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject game : games) {
            JsonObject rank = new JsonObject();
            rank.add("game", game);
            rank.addProperty("g_id", game.get("game_id").getAsString());
            rank.addProperty("uid", self);
            rank.add("dan", dan(self));
            rank.addProperty("dan_star", String.valueOf(Integer.parseInt(self) % 4));
            rank.addProperty("world_rank", worldRankOf(self));
            rank.addProperty("gameType", game.get("game_id").getAsString());
            ranks.add(rank);
        }
        JsonObject data = new JsonObject();
        data.add("games_rank", StandInServer.array(ranks));
        return ok(data);
    }

    /** The ranked users in order, then the asking user's own entry last. */
    private Answer worldRank(String self, String gameType) {
        List<JsonObject> list = new ArrayList<>();
        List<String> order = new ArrayList<>();
        for (String uid : users.keySet()) {
            if (worldRankOf(uid) > 0) {
                order.add(uid);
            }
        }
        order.add(self);
        for (String uid : order) {
            JsonObject entry = new JsonObject();
            entry.addProperty("dan_star", String.valueOf(Integer.parseInt(uid) % 4));
            entry.add("dan", dan(uid));
            entry.add("game", game(gameType));
            JsonObject user = new JsonObject();
            user.add("avatar", users.get(uid).get("avatar"));
            user.addProperty("uid", uid);
            entry.add("user", user);
            entry.addProperty("world_rank", worldRankOf(uid));
            list.add(entry);
        }
        return ok(StandInServer.array(list));
    }

    /** Twenty seeded records against the other users in turn. */
    private List<JsonObject> battles(String self) {
        List<JsonObject> list = new ArrayList<>();
        List<String> rivals = new ArrayList<>(users.keySet());
        rivals.remove(self);
        for (int i = 0; i < 20 && !rivals.isEmpty(); i++) {
            String rival = rivals.get(i % rivals.size());
            JsonObject battle = new JsonObject();
            battle.add("rival", userView(rival, self, false));
            battle.addProperty("uid", self);
            battle.addProperty("rival_id", rival);
            battle.addProperty("count_all", String.valueOf(i + 2));
            battle.addProperty("count_win", String.valueOf(i + 1));
            battle.addProperty("count_lose", "1");
            battle.addProperty("count_draw", "0");
            list.add(battle);
        }
        return list;
    }

    /** One page of the list: next_page_number is 0 on the last page. */
    private Answer page(JsonObject request, List<JsonObject> all) {
        int limit = Integer.parseInt(request.get("limit").getAsString());
        int page = Integer.parseInt(request.get("page").getAsString());
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("prev_page_number", page - 1);
        pagination.addProperty("next_page_number", to < all.size() ? page + 1 : 0);
        JsonObject data = new JsonObject();
        data.add("pagination", pagination);
        data.add("data", StandInServer.array(all.subList(from, to)));
        return ok(data);
    }
}
