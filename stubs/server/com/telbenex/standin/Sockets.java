// Part of the stand-in API server: the match and invite websockets. /match pairs two players who
// wait for the same game and type, or gives one a robot after robotDelayMs; /invite hands the
// inviter an fd and pairs it with the friend who connects with that fd.
package com.telbenex.standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Sockets extends WebSocketServer {
    private final StandInServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, WebSocket> waiting = new HashMap<>();
    private final Map<Integer, WebSocket> invites = new HashMap<>();
    private int nextFd = 1;
    private int nextChannel = 1;
    public volatile long robotDelayMs = 300;
    public volatile int closeVideo;

    Sockets(StandInServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    @Override
    public void start() {
        super.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    int port() {
        return getPort();
    }

    void shutdown() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket socket, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        server.requests.add(new StandInServer.Recorded("WS", uri.getPath(), uri.getRawQuery(), null, ""));
        String uid;
        synchronized (server.store) {
            uid = server.store.tokens.get(query.get("token"));
        }
        if (uid == null) {
            socket.close(4001, "unknown token");
            return;
        }
        socket.setAttachment(uid);
        String gameId = query.get("game_id");
        if (uri.getPath().equals("/match")) {
            final String key = gameId + "/" + query.get("matchType");
            final String matchType = query.get("matchType");
            WebSocket other = waiting.remove(key);
            if (other != null && other.isOpen()) {
                pair(socket, other, gameId, matchType);
            } else {
                waiting.put(key, socket);
                timer.schedule(() -> robot(key, socket, gameId, matchType), robotDelayMs, TimeUnit.MILLISECONDS);
            }
        } else if (query.containsKey("fd")) {
            WebSocket inviter = invites.remove(Integer.parseInt(query.get("fd")));
            if (inviter != null && inviter.isOpen()) {
                pair(inviter, socket, gameId, "invite");
            } else {
                socket.close(4004, "invite expired");
            }
        } else {
            int fd = nextFd++;
            invites.put(fd, socket);
            JsonObject data = new JsonObject();
            data.addProperty("fd", fd);
            socket.send(Store.ok(data).body.toString());
        }
    }

    private synchronized void robot(String key, WebSocket socket, String gameId, String matchType) {
        if (waiting.get(key) == socket && socket.isOpen()) {
            waiting.remove(key);
            socket.send(match(gameId, matchType, null, 1, 0).toString());
        }
    }

    private void pair(WebSocket a, WebSocket b, String gameId, String matchType) {
        String uidA = a.getAttachment();
        String uidB = b.getAttachment();
        String channel = "channel" + (nextChannel++);
        a.send(match(gameId, matchType, uidB, 0, channel).toString());
        b.send(match(gameId, matchType, uidA, 0, channel).toString());
    }

    /** A match message as the sockets send it, for a game, a type and an opponent (a robot when otherUid is null). */
    public JsonObject match(String gameId, String matchType, String otherUid, int robot, Object channel) {
        JsonObject other = new JsonObject();
        synchronized (server.store) {
            String uid = otherUid != null ? otherUid : "9" + gameId + (nextChannel++);
            JsonObject user = otherUid != null ? server.store.users.get(otherUid) : null;
            other.addProperty("uid", uid);
            other.addProperty("name", user != null ? user.get("nickname").getAsString() : "机器人");
            other.addProperty("avatar", server.url() + "images/avatar" + uid + ".png");
            other.addProperty("is_robot", robot);
            other.addProperty("is_friend", 0);
        }
        JsonObject info = new JsonObject();
        info.addProperty("is_close_video", closeVideo);
        info.addProperty("matchType", matchType);
        info.addProperty("agoraKey", "agora-key");
        info.addProperty("channelName", String.valueOf(channel));
        info.addProperty("game_id", gameId);
        info.addProperty("code_url", server.url() + "games/" + gameId + "/code.zip");
        info.addProperty("update_url", server.url() + "games/" + gameId + "/version");
        info.addProperty("load_img", server.url() + "images/load" + gameId + ".png");
        JsonObject local = new JsonObject();
        local.addProperty("gameId", gameId);
        local.addProperty("robot", robot);
        JsonObject data = new JsonObject();
        data.add("otherInfo", other);
        data.add("matchInfo", info);
        data.add("localJson", local);
        return (JsonObject) Store.ok(data).body;
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
    }

    @Override
    public void onError(WebSocket socket, Exception ex) {
        ex.printStackTrace();
    }
}
