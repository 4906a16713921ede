/*
 * Drives the one-to-one chat screen for a signed-in user and a new friend on the test server. It
 * covers text and voice rows by direction, sending and receiving, the game button's invite over
 * websockets, and how received and sent invites render by age, duration and read state. Each test
 * opens the chat through NimUIKit.startP2PSession and launches the intent it starts. server and
 * uid come from SignedInTest, whose @Before methods JUnit runs before this class's setUp.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telbenex.main.game.GameActivity;
import com.telbenex.main.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import uikit.NimUIKit;
import uikit.attachs.GameAttachment;
import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.P2PMessageActivity;
import uikit.session.event.AcceptGameEvent;
import uikit.session.viewholder.audio.MsgViewHolderAudio;

/** P2P chat and game invites. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SignedInTest {
    /**
     * The chat partner's user id on the server; its IM account is "im" followed by it.
     */
    private String friend;
    private MsgService im;
    /**
     * Accept events caught while this test is registered on the EventBus.
     */
    private final List<AcceptGameEvent> accepted = new ArrayList<>();

    @Before
    public void setUp() {
        friend = server.store.newUser("好友");
        NIMClient.account = "im" + uid;
        im = NIMClient.getService(MsgService.class);
    }

    @Subscribe
    public void onEvent(AcceptGameEvent event) {
        accepted.add(event);
    }

    /**
     * Opens the chat as the app does: startP2PSession starts an intent on the application, which
     * is then launched and idled.
     */
    private P2PMessageActivity chat() {
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), "im" + friend);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return AppHarness.launch(P2PMessageActivity.class, intent);
    }

    private static RecyclerView rows(P2PMessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messageList);
        AppHarness.layout(list);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * An invite sent secondsAgo seconds before now with DEFAULT_SECOND as its duration, so
     * invite(100) is long past its 30 seconds and invite(0) has just started.
     */
    private GameAttachment invite(long secondsAgo) {
        GameAttachment attachment = new GameAttachment();
        attachment.inviteImage = server.url() + "images/invite1.png";
        attachment.gameName = "五子棋";
        attachment.second = GameAttachment.DEFAULT_SECOND;
        attachment.time = String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo);
        attachment.ws = "ws://127.0.0.1/invite?game_id=1";
        attachment.fd = "7";
        attachment.gameId = "1";
        return attachment;
    }

    @Test
    public void chatShowsLeftRightTextAndAudioSendsAndReceives() {
        String voice = "/sdcard/voice.aac";
        // Registers a 3000 ms length for the path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IMMessage audio = im.receive("im" + friend, MsgTypeEnum.audio, null, new AudioAttachment(voice, 3000));
        im.receive("im" + friend, MsgTypeEnum.text, "你好", null);
        P2PMessageActivity chat = chat();
        assertEquals("im" + friend, ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = rows(chat);
        // 3000 ms shows as 3; rows follow history order, so the audio received first is row 0.
        assertEquals("3\"", text(list.getChildAt(0), R.id.audio_duration));
        assertEquals("你好", text(list.getChildAt(1), R.id.content));

        // The first tap starts playback and records the uuid, and a second tap on the same row
        // stops it.
        list.getChildAt(0).performClick();
        assertTrue(MsgViewHolderAudio.isPlaying(audio.getUuid()));
        list.getChildAt(0).performClick();
        assertFalse(MsgViewHolderAudio.isPlaying(audio.getUuid()));

        EditText input = chat.findViewById(R.id.messageInput);
        input.setText("一起玩吧");
        chat.findViewById(R.id.send).performClick();
        // The sent text is stored as the third message, after the two received ones.
        assertEquals("一起玩吧", im.queryMessageList("im" + friend).get(2).getContent());
        im.receive("im" + friend, MsgTypeEnum.text, "好啊", null);
        list = rows(chat);
        assertEquals(4, list.getAdapter().getItemCount());
        View sent = list.getChildAt(2).findViewById(R.id.content);
        View received = list.getChildAt(3).findViewById(R.id.content);
        assertEquals("一起玩吧", ((TextView) sent).getText().toString());
        assertEquals("好啊", ((TextView) received).getText().toString());
        assertTrue("sent on the right", sent.getLeft() > received.getLeft());
    }

    @Test
    public void gameButtonInvitesAndTheAcceptedInviteOpensTheGame() throws Exception {
        P2PMessageActivity chat = chat();
        chat.findViewById(R.id.game).performClick();
        // The game list comes from the server on a background thread, so the test waits for the
        // popup.
        AppHarness.waitFor("game grid", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pagerView);
        assertEquals(8, grid.getAdapter().getItemCount());
        AppHarness.layout(grid);
        grid.getChildAt(0).performClick();

        // The invite message is sent only after the socket delivers this invite's fd.
        AppHarness.waitFor("invite sent", () -> im.queryMessageList("im" + friend).size() == 1);
        GameAttachment sent = (GameAttachment) im.queryMessageList("im" + friend).get(0).getAttachment();
        assertEquals("1", sent.gameId);
        // The activity sets second to DEFAULT_SECOND, which this test expects to be 30.
        assertEquals("30", sent.second);
        RecyclerView list = rows(chat);
        assertEquals(chat.getString(R.string.str_waiting_accept), text(list.getChildAt(0), R.id.tips));

        // Joins as the friend, with the friend's token and the invite's fd; the server then sends
        // the match payload to the inviter's socket.
        WebSocket invitee = new WebSocketFactory().createSocket(sent.ws + "&token=" + server.store.tokenOf(friend) + "&fd=" + sent.fd).connect();
        AppHarness.waitFor("game starts", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent game = AppHarness.started(chat, GameActivity.class);
        assertEquals(Constants.INSTANCE.getTYPE_INVITE(), game.getIntExtra(Constants.INSTANCE.getTYPE(), 0));
        invitee.disconnect();
    }

    @Test
    public void receivedInviteCountsDownAcceptsOrShowsExpiredAndSenderSeesReadOrExpired() {
        // Three received invites: live has its full 30 seconds, the second expired 70 seconds ago,
        // and brief was sent 17 seconds ago with 20 seconds to run, which leaves about 3.
        IMMessage live = im.receive("im" + friend, MsgTypeEnum.custom, "", invite(0));
        im.receive("im" + friend, MsgTypeEnum.custom, "", invite(100));
        GameAttachment brief = invite(17);
        brief.second = "20";
        im.receive("im" + friend, MsgTypeEnum.custom, "", brief);
        P2PMessageActivity chat = chat();
        RecyclerView list = rows(chat);
        // A live received invite offers accept, and the expired one shows the stopped text.
        assertEquals(chat.getString(R.string.str_accept), text(list.getChildAt(0), R.id.tips));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.acceptLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.stopOrExpire).getVisibility());
        assertEquals(chat.getString(R.string.str_stopped), text(list.getChildAt(1), R.id.stopOrExpire));

        EventBus.getDefault().register(this);
        // Accepting posts an AcceptGameEvent whose url adds the accepter's own token and the
        // invite's fd to the stored ws, and sends a read receipt for that invite.
        list.getChildAt(0).findViewById(R.id.acceptLayout).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("ws://127.0.0.1/invite?game_id=1&token=" + server.store.tokenOf(uid) + "&fd=7", accepted.get(0).getUrl());
        assertTrue(im.receipts.contains(live));

        // A row recycled for the expired invite keeps no timer of the live one.
        View first = list.getChildAt(0);
        ((BaseMultiItemFetchLoadAdapter.Holder) list.getChildViewHolder(first)).viewHolder.bind(im.queryMessageList("im" + friend).get(1));
        View briefRow = list.getChildAt(2);
        // With about 3 seconds left, the countdown first reads 1 to 3 seconds; the row then turns
        // expired once its own 20 seconds have passed, not the default 30.
        AppHarness.waitFor("countdown from the send time", () -> text(briefRow, R.id.time).matches("[1-3]秒"));
        AppHarness.waitFor("expiry after its own duration", () -> briefRow.findViewById(R.id.stopOrExpire).getVisibility() == View.VISIBLE);
        // Row 0 was first bound to the live invite and then rebound to the expired one, and after
        // those seconds it must still show the expired state.
        assertEquals(View.VISIBLE, first.findViewById(R.id.stopOrExpire).getVisibility());

        chat.finish();
        im.sendMessage(com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage("im" + friend, "", invite(100)), false);
        IMMessage read = com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage("im" + friend, "", invite(0));
        read.setRemoteRead(true);
        im.sendMessage(read, false);
        P2PMessageActivity again = chat();
        list = rows(again);
        // On reopening, the sender sees the 100-second-old invite as expired and the read one as
        // stopped, in rows 3 and 4 after the three received invites.
        assertEquals(again.getString(R.string.str_expire), text(list.getChildAt(3), R.id.stopOrExpire));
        assertEquals(again.getString(R.string.str_stopped), text(list.getChildAt(4), R.id.stopOrExpire));
    }
}
