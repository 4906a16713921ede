/*
 * Drives the main screen, matchmaking, the game screen with its game engine and voice and video
 * callbacks, in-game friend adding and the music service under Robolectric, as the user signed in
 * by SignedInTest. The game and RTC engines expose current(), the options they got, what was sent
 * to the game, lifecycle steps and a log of calls, so tests act as the game through callFromGame
 * and as remote users through the RTC handler, then read those logs back. Match payloads are built
 * by the server's socket side through payload(), with an optional opponent uid and a close-video
 * flag, and games are opened through game(), which waits until the engine has a view. Re-match
 * events are collected only while a test registers this instance on the bus around the calls that
 * may post them.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.telbenex.main.battle.BattleActivity;
import com.telbenex.main.dtos.Game;
import com.telbenex.main.game.GameActivity;
import com.telbenex.main.game.MusicService;
import com.telbenex.main.game.ReMatchEvent;
import com.telbenex.main.main.activities.MainActivity;
import com.telbenex.main.main.adapters.MainAdapter;
import com.telbenex.main.message.MessageListActivity;
import com.telbenex.main.ranking.activities.RankingActivity;
import com.telbenex.main.setting.activities.EditSettingActivity;
import com.telbenex.main.setting.activities.FeedBackActivity;
import com.telbenex.main.util.Constants;
import com.telbenex.main.webview.WebViewActivity;

import io.agora.rtc.RtcEngine;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import uikit.session.event.AcceptGameEvent;

/** Main screen, matchmaking, playing a game, add friend in game, music. */
@RunWith(RobolectricTestRunner.class)
public class MainAndGameTest extends SignedInTest {

    private MainActivity main() {
        // The main screen is ready once the server's two games are in the list; the layout then
        // creates the child views the tests click.
        MainActivity main = AppHarness.launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.gameList);
        AppHarness.waitFor("game list", () -> list.getAdapter().getItemCount() == 2);
        AppHarness.layout(list);
        return main;
    }

    private List<Game> games(MainActivity main) {
        // Reads the adapter's own list, so selection flags can be checked on the Game objects
        // directly.
        return ((MainAdapter) ((RecyclerView) main.findViewById(R.id.gameList)).getAdapter()).getList();
    }

    private GameActivity game(String payload, int type) {
        Intent intent = new Intent().putExtra(Constants.INSTANCE.getPAYLOAD(), payload).putExtra(Constants.INSTANCE.getTYPE(), type);
        GameActivity game = AppHarness.launch(GameActivity.class, intent);
        // A non-null engine view means the game code was prepared and loaded, so callFromGame can
        // be used right away.
        AppHarness.waitFor("game code ready", () -> EgretGameEngine.current().game_engine_get_view() != null);
        return game;
    }

    private String payload(String matchType, String otherUid, int closeVideo) {
        // The close-video flag is set on the socket side before the match reply is built; with no
        // opponent uid the flag argument is 1, otherwise 0.
        server.sockets().closeVideo = closeVideo;
        return server.sockets().match("1", matchType, otherUid, otherUid == null ? 1 : 0, "c1").toString();
    }

    private static boolean tag(GameActivity game, int id) {
        // The audio and video buttons keep their on or off state as a Boolean view tag.
        return (Boolean) game.findViewById(id).getTag();
    }

    @Test
    public void mainListsGamesSelectsOneAndOpensScreens() {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.gameList);
        // The first game starts selected; clicking the second moves the selection, and after a new
        // layout its name is drawn in white.
        assertTrue(games(main).get(0).getSelected());
        list.getChildAt(1).findViewById(R.id.game).performClick();
        assertFalse(games(main).get(0).getSelected());
        assertTrue(games(main).get(1).getSelected());
        AppHarness.layout(list);
        assertEquals(main.getResources().getColor(R.color.white),
                ((TextView) list.getChildAt(1).findViewById(R.id.gameName)).getCurrentTextColor());

        // Each button must start its screen; only the profile editor is also checked for the user
        // info extra.
        Object[][] buttons = {{R.id.ranking, RankingActivity.class}, {R.id.message, MessageListActivity.class},
                {R.id.battle, BattleActivity.class}, {R.id.editProfile, EditSettingActivity.class}, {R.id.feedback, FeedBackActivity.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            Intent intent = AppHarness.started(main, (Class<?>) button[1]);
            if (button[1] == EditSettingActivity.class) {
                assertNotNull(intent.getSerializableExtra(Constants.INSTANCE.getUSER_INFO()));
            }
        }
    }

    private Intent waitForGame(MainActivity main) {
        // Waits for the main screen to start an activity, then requires it to be the game screen
        // and returns its intent.
        AppHarness.waitFor("game starts", () -> shadowOf(main).peekNextStartedActivity() != null);
        return AppHarness.started(main, GameActivity.class);
    }

    @Test
    public void matchButtonsReMatchAndAcceptedInviteOpenTheGame() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.matchRanking).performClick();
        Intent matched = waitForGame(main);
        // The ranking match button opens the game as a match with matchType ranking in the
        // payload.
        assertEquals(Constants.INSTANCE.getTYPE_MATCH(), matched.getIntExtra(Constants.INSTANCE.getTYPE(), 0));
        assertTrue(matched.getStringExtra(Constants.INSTANCE.getPAYLOAD()).contains("\"matchType\":\"ranking\""));

        // A re-match event of the recreation kind opens another game with that matchType.
        EventBus.getDefault().post(new ReMatchEvent(Constants.INSTANCE.getRECREATION()));
        assertTrue(waitForGame(main).getStringExtra(Constants.INSTANCE.getPAYLOAD()).contains("\"matchType\":\"recreation\""));

        // A friend invites: the inviter's socket gets an fd, the invitee accepts with it.
        String friend = server.store.newUser("好友");
        // Only the first text the inviter receives is kept; it carries the fd the invitee must
        // send back.
        AtomicReference<String> fd = new AtomicReference<>();
        WebSocket inviter = new WebSocketFactory().createSocket(server.store.games.get(0).get("ws_invite").getAsString()
                + "?game_id=1&token=" + server.store.tokenOf(friend)).addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                fd.compareAndSet(null, text);
            }
        }).connect();
        AppHarness.waitFor("fd", () -> fd.get() != null);
        // Keeps the digits after "fd": in that message; for example {"fd":12} gives 12.
        String fdValue = fd.get().replaceAll(".*\"fd\":(\\d+).*", "$1");
        // Accepting posts the invite socket URL with the invitee's token and that fd; the game
        // then opens as an invite whose payload names the friend's uid.
        EventBus.getDefault().post(new AcceptGameEvent(server.store.games.get(0).get("ws_invite").getAsString()
                + "?game_id=1&token=" + server.store.tokenOf(uid) + "&fd=" + fdValue));
        Intent invited = waitForGame(main);
        assertEquals(Constants.INSTANCE.getTYPE_INVITE(), invited.getIntExtra(Constants.INSTANCE.getTYPE(), 0));
        assertTrue(invited.getStringExtra(Constants.INSTANCE.getPAYLOAD()).contains("\"uid\":\"" + friend + "\""));
        inviter.disconnect();
    }

    /**
     * Filled only while this instance is registered on the bus, which the tests do around
     * GAME_MATCH alone.
     */
    private final List<ReMatchEvent> reMatches = new ArrayList<>();

    @Subscribe
    public void onEvent(ReMatchEvent event) {
        reMatches.add(event);
    }

    @Test
    public void gameRunsAndAnswersTheRuntimeInterfaces() {
        GameActivity game = game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        EgretGameEngine engine = EgretGameEngine.current();
        // The engine gets the game id from the payload and an update URL on the local file system.
        assertEquals("1", engine.options.get("egret.runtime.gameId"));
        assertTrue(((String) engine.options.get("egret.runtime.updateUrl")).startsWith("file:"));

        // GAME_READY hides the loading view, and the first message sent to the game is a bootstrap
        // carrying the game id.
        engine.callFromGame(Constants.INSTANCE.getGAME_READY(), "ok");
        assertEquals(View.GONE, game.findViewById(R.id.loadingView).getVisibility());
        assertTrue(engine.sentToGame.get(0).startsWith("bootstrap:{\"gameId\":\"1\""));

        // PLAY_SOUND starts the music service with the given path and tells the game that play
        // started; STOP_SOUND stops that service.
        engine.callFromGame(Constants.INSTANCE.getPLAY_SOUND(), "/sdcard/a.mp3");
        Intent sound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("/sdcard/a.mp3", sound.getStringExtra(MusicService.Companion.getMUSIC_PATH()));
        assertTrue(engine.sentToGame.contains("soundStartPlay:play song"));
        engine.callFromGame(Constants.INSTANCE.getSTOP_SOUND(), "");
        assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // An error exit shows a dialog instead of closing the screen at once.
        engine.callFromGame(Constants.INSTANCE.getGAME_ERROR_EXIT(), "网络断开");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // For a game opened as a match, GAME_MATCH posts a re-match with the same matchType,
        // finishes the screen and stops the engine.
        EventBus.getDefault().register(this);
        engine.callFromGame(Constants.INSTANCE.getGAME_MATCH(), "");
        EventBus.getDefault().unregister(this);
        assertEquals(Constants.INSTANCE.getRECREATION(), reMatches.get(0).getType());
        assertTrue(game.isFinishing());
        assertTrue(engine.lifecycle.contains("stop"));
    }

    @Test
    public void invitedGameDoesNotReMatchAndExitStops() {
        GameActivity game = game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_INVITE());
        EventBus.getDefault().register(this);
        // For an invited game, GAME_MATCH finishes the screen without posting a re-match.
        EgretGameEngine.current().callFromGame(Constants.INSTANCE.getGAME_MATCH(), "");
        EventBus.getDefault().unregister(this);
        assertTrue(reMatches.isEmpty());
        assertTrue(game.isFinishing());

        GameActivity second = game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        // GAME_EXIT finishes the screen and makes the RTC engine leave its channel.
        EgretGameEngine.current().callFromGame(Constants.INSTANCE.getGAME_EXIT(), "");
        assertTrue(second.isFinishing());
        assertTrue(RtcEngine.current().calls.contains("leaveChannel"));

        game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        RtcEngine rtc = RtcEngine.current();
        // Empties the stopped-service queue, so the last check sees only a stop caused by
        // closeAll.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            // drops the stops of the games above
        }
        // closeAll destroys the open game the way the system would; that must still leave and
        // destroy RTC, stop the engine and stop the music service.
        AppHarness.closeAll();
        assertTrue("a game the system destroys leaves the call", rtc.calls.contains("leaveChannel") && rtc.calls.contains("destroy"));
        assertTrue(EgretGameEngine.current().lifecycle.contains("stop"));
        assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void hotUpdateDownloadsOnceThenRunsTheCachedCodeAndReportsFailures() {
        // Two launches of the same game version fetch code.zip once, so the second runs the cached
        // code.
        game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        long downloads = server.requests.stream().filter(r -> r.path.endsWith("code.zip")).count();
        assertEquals(1, downloads);

        // A new version whose download fails makes the screen toast the load failure and finish.
        server.gameVersion = "2";
        server.failures.put("games/code.zip", 404);
        Intent intent = new Intent().putExtra(Constants.INSTANCE.getPAYLOAD(), payload(Constants.INSTANCE.getRECREATION(), null, 0));
        GameActivity failed = AppHarness.launch(GameActivity.class, intent);
        AppHarness.waitFor("failure shown", failed::isFinishing);
        assertEquals(failed.getString(R.string.str_game_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoButtonsFollowRobotCloseVideoAndRankingRules() {
        // With no opponent uid the local audio stream starts unmuted and the audio tag false; a
        // tap flips the tag to true.
        GameActivity robot = game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        assertFalse(tag(robot, R.id.audio));
        assertTrue(RtcEngine.current().calls.contains("muteLocalAudioStream false"));
        robot.findViewById(R.id.audio).performClick();
        assertTrue(tag(robot, R.id.audio));

        // A ranking match starts with both the audio and the video tag true.
        GameActivity ranked = game(payload(Constants.INSTANCE.getRANKING(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        assertTrue(tag(ranked, R.id.audio));
        assertTrue(tag(ranked, R.id.video));

        // With close-video set, tapping video only shows the tip toast.
        GameActivity closed = game(payload(Constants.INSTANCE.getRECREATION(), null, 1), Constants.INSTANCE.getTYPE_MATCH());
        closed.findViewById(R.id.video).performClick();
        assertEquals(closed.getString(R.string.str_close_video_tips), ShadowToast.getTextOfLatestToast());

        String other = server.store.newUser("对手");
        // With a real opponent the RTC callbacks for uid 7 drive the remote views: joining unmutes
        // its audio, the first decoded frame fills the container to two children, muted video sets
        // the tag and shows the avatar, and going offline empties the container.
        GameActivity real = game(payload(Constants.INSTANCE.getRECREATION(), other, 0), Constants.INSTANCE.getTYPE_MATCH());
        RtcEngine rtc = RtcEngine.current();
        assertNull(real.findViewById(R.id.remoteAudio).getTag());
        rtc.handler.onUserJoined(7, 0);
        AppHarness.idle();
        assertTrue(rtc.calls.contains("muteRemoteAudioStream 7 false"));
        rtc.handler.onFirstRemoteVideoDecoded(7, 100, 100, 0);
        AppHarness.idle();
        assertEquals(2, ((android.view.ViewGroup) real.findViewById(R.id.remote_video_view_container)).getChildCount());
        rtc.handler.onUserMuteVideo(7, true);
        AppHarness.idle();
        assertTrue(tag(real, R.id.remoteVideo));
        assertEquals(View.VISIBLE, real.findViewById(R.id.remoteAvatar).getVisibility());
        rtc.handler.onUserOffline(7, 0);
        AppHarness.idle();
        assertEquals(0, ((android.view.ViewGroup) real.findViewById(R.id.remote_video_view_container)).getChildCount());

        real.findViewById(R.id.closeGame).performClick();
        // The close button asks first; only confirm finishes the screen.
        SweetAlertDialog quit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        quit.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(real.isFinishing());

        GameActivity back = game(payload(Constants.INSTANCE.getRECREATION(), null, 0), Constants.INSTANCE.getTYPE_MATCH());
        // The back key finishes the game without a dialog.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    private void pay(GameActivity game) {
        // The opponent joins first; the popup shows the cost of 10 from the settings before pay is
        // clicked.
        RtcEngine.current().handler.onUserJoined(7, 0);
        AppHarness.idle();
        game.findViewById(R.id.addFriend).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("10", ((TextView) popup.getContentView().findViewById(R.id.cost)).getText().toString());
        popup.getContentView().findViewById(R.id.pay).performClick();
    }

    @Test
    public void addFriendInGamePaysAndHandlesShortBalanceAndExistingFriend() {
        String second = server.store.newUser("对手乙");
        GameActivity poor = game(payload(Constants.INSTANCE.getRECREATION(), second, 0), Constants.INSTANCE.getTYPE_MATCH());
        pay(poor);
        // The new user's starting balance is refused for the cost; confirming the no-balance
        // dialog opens the server's recharge page in the web view.
        AppHarness.waitFor("no-balance dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText().equals(poor.getString(R.string.str_no_balance)));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent recharge = AppHarness.started(poor, WebViewActivity.class);
        assertEquals(server.url() + "recharge", recharge.getStringExtra(Constants.INSTANCE.getURL()));
        WebViewActivity web = AppHarness.launch(WebViewActivity.class, recharge);
        assertEquals(server.url() + "recharge", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // A balance of 15 covers the cost of 10: the friend is added, the button hides and 5 is
        // left.
        server.store.users.get(uid).addProperty("balance", 15);
        String first = server.store.newUser("对手甲");
        GameActivity game = game(payload(Constants.INSTANCE.getRECREATION(), first, 0), Constants.INSTANCE.getTYPE_MATCH());
        pay(game);
        AppHarness.waitFor("friend added", () -> game.findViewById(R.id.addFriend).getVisibility() == View.GONE);
        assertTrue(server.store.friends.get(uid).contains(first));
        assertEquals(5, server.store.users.get(uid).get("balance").getAsInt());

        // Paying again for the same opponent ends in the already-friends dialog.
        GameActivity again = game(payload(Constants.INSTANCE.getRECREATION(), first, 0), Constants.INSTANCE.getTYPE_MATCH());
        pay(again);
        AppHarness.waitFor("already-friends dialog", () -> ShadowDialog.getLatestDialog() != null
                && "你们已经是好友了".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
    }

    @Test
    public void musicPausesForCallsResumesAndReleases() throws Exception {
        String path = "/sdcard/music.mp3";
        // A 60-second media entry is registered for the path so the service's player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class,
                new Intent().putExtra(MusicService.Companion.getMUSIC_PATH(), path)).create().startCommand(0, 1);
        AppHarness.idle();
        // The player is a private field, read by reflection and read again after it is replaced.
        java.lang.reflect.Field field = MusicService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer) field.get(controller.get());
        assertTrue(player.isPlaying());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and going back to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        assertFalse(player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(player.isPlaying());

        // A second start command swaps in a new player and releases the old one, which ends in
        // State.END.
        controller.withIntent(new Intent().putExtra(MusicService.Companion.getMUSIC_PATH(), path)).startCommand(0, 2);
        AppHarness.idle();
        assertEquals("the replaced sound is released", ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = (android.media.MediaPlayer) field.get(controller.get());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The shadow's private listener lookup shows the call-state listener was removed when the
        // service was destroyed.
        java.lang.reflect.Method listeners = org.robolectric.shadows.ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        assertFalse("no call listener outlives the service",
                ((Iterable<?>) listeners.invoke(shadowOf(telephony), android.telephony.PhoneStateListener.LISTEN_CALL_STATE)).iterator().hasNext());
    }
}
