/*
 * Runs a one-to-one chat with the account passed in EXTRA_ACCOUNT. Stored history is loaded into
 * the adapter, an observer appends new incoming messages for that account, and sent messages are
 * appended at once. The game button fetches the game list and shows it in a popup. The chosen game
 * opens an invite websocket: the server's fd reply becomes a game message to the friend, and a
 * later match reply starts GameActivity. onDestroy releases the observer and the last invite
 * socket.
 */
package uikit.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telbenex.main.R;
import com.telbenex.main.common.dtos.Response;
import com.telbenex.main.common.services.BaseRetrofit;
import com.telbenex.main.common.util.Worker;
import com.telbenex.main.common.widget.PagerPopupWindow;
import com.telbenex.main.dtos.FD;
import com.telbenex.main.dtos.Game;
import com.telbenex.main.dtos.MatchMessage;
import com.telbenex.main.game.GameActivity;
import com.telbenex.main.main.callbacks.GameListListener;
import com.telbenex.main.main.services.MainService;
import com.telbenex.main.util.Constants;
import com.telbenex.main.util.UserUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.TreeMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import uikit.NimUIKit;
import uikit.attachs.GameAttachment;
import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.viewholder.MsgViewHolderBase;
import uikit.session.viewholder.audio.MsgViewHolderLeftAudio;
import uikit.session.viewholder.audio.MsgViewHolderRightAudio;
import uikit.session.viewholder.game.MsgViewHolderGame;
import uikit.session.viewholder.text.MsgViewHolderLeftText;
import uikit.session.viewholder.text.MsgViewHolderRightText;

/**
 * One-to-one chat: the messages with one account, a text input, and game invites.
 */
public class P2PMessageActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";

    /**
     * The peer's IM account, read from the intent; incoming messages are matched against it by
     * their session id.
     */
    private String account;
    private RecyclerView messageList;
    /**
     * The most recent invite socket, kept so onDestroy can disconnect it; each new invite replaces
     * it.
     */
    private WebSocket inviteSocket;
    /**
     * Picks a row class per message: custom messages use the game row in both directions, while
     * audio and every other type split into left for received and right for sent.
     */
    private final BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter() {
        @Override
        protected Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message) {
            boolean received = message.getDirect() == MsgDirectionEnum.In;
            if (message.getMsgType() == MsgTypeEnum.custom) {
                return MsgViewHolderGame.class;
            }
            if (message.getMsgType() == MsgTypeEnum.audio) {
                return received ? MsgViewHolderLeftAudio.class : MsgViewHolderRightAudio.class;
            }
            return received ? MsgViewHolderLeftText.class : MsgViewHolderRightText.class;
        }
    };
    /**
     * Gets batches of incoming messages for every session, so only those whose session id equals
     * account are shown here.
     */
    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (message.getSessionId().equals(account)) {
                    show(message);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        ((TextView) findViewById(R.id.toolbar_title)).setText(NimUIKit.getDisplayName(account));
        messageList = (RecyclerView) findViewById(R.id.messageList);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        // History goes in before the observer is registered, so live arrivals land after it.
        adapter.getData().addAll(service().queryMessageList(account));
        // Passing true registers the observer; onDestroy passes false, so a closed chat stops
        // receiving messages.
        service().observeReceiveMessage(incoming, true);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = (EditText) findViewById(R.id.messageInput);
                String text = input.getText().toString();
                // Empty input sends nothing, but whitespace counts as text and is sent; the box is
                // cleared only after a send.
                if (!TextUtils.isEmpty(text)) {
                    send(MessageBuilder.createTextMessage(account, text));
                    input.setText("");
                }
            }
        });
        findViewById(R.id.game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGame();
            }
        });
    }

    private MsgService service() {
        return NIMClient.getService(MsgService.class);
    }

    /**
     * The message is appended locally right after sendMessage, without waiting for the IM service
     * to report it, so it shows at once.
     */
    private void send(IMMessage message) {
        service().sendMessage(message, false);
        show(message);
    }

    /**
     * Appends, rebinds the whole list, then scrolls to the last position: with 4 messages,
     * getItemCount() - 1 is 3.
     */
    private void show(IMMessage message) {
        adapter.getData().add(message);
        adapter.notifyDataSetChanged();
        messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void chooseGame() {
        TreeMap<String, String> request = new TreeMap<>();
        request.put(Constants.INSTANCE.getTOKEN(), UserUtils.INSTANCE.getToken());
        // Runs the request on a new thread and delivers the answer on the main thread, where the
        // popup can be built.
        BaseRetrofit.INSTANCE.getInstance().create(MainService.class).getGameList(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Game>>>() {
                    @Override
                    public void call(Response<List<Game>> response) {
                        // The popup opens only for an HTTP 200 code that carries a list; other
                        // answers, and errors in the empty handler below, leave the screen as it
                        // is.
                        if (response.getCode() == HttpURLConnection.HTTP_OK && response.getData() != null) {
                            showGames(response.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void showGames(List<Game> games) {
        // A new popup is built per tap, and picking a game dismisses it before the invite starts.
        final PagerPopupWindow popup = new PagerPopupWindow(this);
        popup.createPopupWindow();
        popup.setGames(games, new GameListListener() {
            @Override
            public void onGameListListener(Game game, int position) {
                popup.dismiss();
                invite(game);
            }
        });
        popup.showAtLocation(messageList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the game's invite websocket: the server first gives this invite's fd, which goes to the
     * friend in a game message; the match payload follows once the friend accepts.
     */
    private void invite(final Game game) {
        // The URL without the token, for example wsInvite plus "?", the GAME_ID key, "=" and "1".
        // This form goes into the attachment, so the invitee can add its own token and fd to it.
        final String ws = game.getWsInvite() + "?" + Constants.INSTANCE.getGAME_ID() + "=" + game.getGameId();
        try {
            inviteSocket = new WebSocketFactory().createSocket(ws + "&" + Constants.INSTANCE.getTOKEN() + "=" + UserUtils.INSTANCE.getToken());
        } catch (IOException e) {
            e.printStackTrace();
            // If the socket can't be created, the invite ends here and no message is sent.
            return;
        }
        // Listener callbacks arrive on the socket's thread, so both UI actions below go through
        // Worker.postMain.
        inviteSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, final String text) {
                // Each frame is first read as a match reply; one that carries match info means the
                // friend accepted.
                Response<MatchMessage> match = new Gson().fromJson(text, new TypeToken<Response<MatchMessage>>() {
                }.getType());
                if (match.getData() != null && match.getData().getMatchInfo() != null) {
                    // The socket closes before the game opens, and the raw frame text is passed on
                    // as the payload together with the invite type.
                    websocket.disconnect();
                    Worker.postMain(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(P2PMessageActivity.this, GameActivity.class);
                            intent.putExtra(Constants.INSTANCE.getPAYLOAD(), text);
                            intent.putExtra(Constants.INSTANCE.getTYPE(), Constants.INSTANCE.getTYPE_INVITE());
                            startActivity(intent);
                        }
                    });
                    return;
                }
                // Otherwise the frame is read as the fd reply; a frame with no data in either form
                // is ignored.
                final Response<FD> fd = new Gson().fromJson(text, new TypeToken<Response<FD>>() {
                }.getType());
                if (fd.getData() == null) {
                    return;
                }
                Worker.postMain(new Runnable() {
                    @Override
                    public void run() {
                        GameAttachment attachment = new GameAttachment();
                        attachment.inviteImage = game.getInviteImg();
                        attachment.gameName = game.getName();
                        attachment.second = GameAttachment.DEFAULT_SECOND;
                        // The send time in whole seconds, for example 1700000000123 ms gives
                        // "1700000000"; the invitee's countdown is measured from it.
                        attachment.time = String.valueOf(System.currentTimeMillis() / 1000);
                        attachment.ws = ws;
                        // The fd the server assigned to this invite, as text, which the invitee
                        // sends back to join it.
                        attachment.fd = String.valueOf(fd.getData().getFd());
                        attachment.gameId = game.getGameId();
                        send(MessageBuilder.createCustomMessage(account, game.getName(), attachment));
                    }
                });
            }
        });
        inviteSocket.connectAsynchronously();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service().observeReceiveMessage(incoming, false);
        if (inviteSocket != null) {
            inviteSocket.disconnect();
        }
    }
}
