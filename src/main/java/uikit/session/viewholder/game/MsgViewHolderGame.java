/*
 * Binds a game-invitation chat message: it loads the invite image, then shows either an accept
 * button with a live countdown for a received invite or a waiting label for a sent one. Expiry
 * compares the current Unix seconds against the attachment's send time plus its duration, both
 * read from the attachment. A per-holder RxJava interval ticks each second on the main thread and
 * recomputes the remaining seconds. It is registered with RxSubscriptionManager and removed at the
 * start of every bind, when time runs out, and when a sent invite is read remotely. Accepting
 * posts an AcceptGameEvent carrying a socket address and sends a message receipt.
 */
package uikit.session.viewholder.game;

import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telbenex.main.common.glide.GlideApp;
import com.telbenex.main.common.util.GlideRoundTransform;
import com.telbenex.main.common.util.RxSubscriptionManager;
import com.telbenex.main.util.Constants;
import com.telbenex.main.util.UserUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.telbenex.main.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import uikit.attachs.GameAttachment;
import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.event.AcceptGameEvent;
import uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderGame extends MsgViewHolderBase {
    private static final String TAG = MsgViewHolderGame.class.getSimpleName();
    /**
     * Ticker of the message currently bound; reset to null at the start of each bind so it never
     * ticks for the message this holder showed before.
     */
    private Subscription timerSubscription;

    public MsgViewHolderGame(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_game;
    }

    /**
     * Nothing is cached here; bindContentView looks up every view again on each bind.
     */
    @Override
    protected void inflateContentView() {
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        final GameAttachment attachment = (GameAttachment) message.getAttachment();
        // A recycled holder still runs the timer of the message it showed before.
        RxSubscriptionManager.getInstance().removeSubscription(timerSubscription);
        timerSubscription = null;

        ImageView gameBg = findViewById(R.id.gameBg);
        final LinearLayout acceptLayout = findViewById(R.id.acceptLayout);
        TextView tips = findViewById(R.id.tips);
        final TextView time = findViewById(R.id.time);
        final TextView stopOrExpire = findViewById(R.id.stopOrExpire);
        // Centre-crops the invite image and rounds it with GlideRoundTransform before drawing it
        // into gameBg.
        RequestOptions options = new RequestOptions().centerCrop()
                .transform(new GlideRoundTransform(context, 24));
        GlideApp.with(context).load(attachment.inviteImage).apply(options).into(gameBg);


        if (isReceivedMessage()) {
            tips.setText(context.getResources().getString(R.string.str_accept));
            tips.setTextColor(ActivityCompat.getColor(context, R.color.color_4f32ff));
            // Shows the full duration first; the ticker below fires its first tick at once and
            // replaces this with the remaining seconds.
            time.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.str_count_down), attachment.second));
            // Expired only when elapsed seconds exceed the duration: time 1000, second 60, now
            // 1061 gives 61 > 60. At exactly 60 this check passes, and the first tick then
            // computes left 0 and shows stopped.
            if (System.currentTimeMillis() / 1000 - Long.valueOf(attachment.time) > Long.valueOf(attachment.second)) {
                acceptLayout.setVisibility(View.GONE);
                stopOrExpire.setVisibility(View.VISIBLE);
                stopOrExpire.setText(context.getResources().getString(R.string.str_stopped));
            } else {
                acceptLayout.setVisibility(View.VISIBLE);
                stopOrExpire.setVisibility(View.GONE);
                final StringBuilder sb = new StringBuilder();
                // Builds the join address as ws followed by &TOKEN=userToken&FD=fd, with the
                // parameter names taken from Constants; because the first pair starts with &, ws
                // is expected to already carry a query string.
                sb.append(attachment.ws).append("&")
                        .append(Constants.INSTANCE.getTOKEN())
                        .append("=")
                        .append(UserUtils.INSTANCE.getToken())
                        .append("&")
                        .append(Constants.INSTANCE.getFD())
                        .append("=")
                        .append(attachment.fd);

                acceptLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subscribers of AcceptGameEvent receive the assembled address, and the
                        // receipt for this message is sent to its session.
                        EventBus.getDefault().post(new AcceptGameEvent(sb.toString()));
                        NIMClient.getService(MsgService.class).sendMessageReceipt(message.getSessionId(), message);
                    }
                });

                if (timerSubscription == null) {
                    // interval(0, 1) emits immediately and then every second; onError and
                    // onCompleted are empty, so an error ends the countdown without any message.
                    timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Long>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    // The countdown runs from the time the invite was sent, over its own duration.
                                    long left = Long.valueOf(attachment.second) - (System.currentTimeMillis() / 1000 - Long.valueOf(attachment.time));
                                    if (left <= 0) {
                                        acceptLayout.setVisibility(View.GONE);
                                        stopOrExpire.setVisibility(View.VISIBLE);
                                        stopOrExpire.setText(context.getResources().getString(R.string.str_stopped));
                                        // Once the count reaches zero the ticker is taken out of
                                        // the shared manager, so the finished countdown is no
                                        // longer kept registered.
                                        RxSubscriptionManager.getInstance().removeSubscription(timerSubscription);
                                    } else {
                                        acceptLayout.setVisibility(View.VISIBLE);
                                        stopOrExpire.setVisibility(View.GONE);
                                        time.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.str_count_down), String.valueOf(left)));

                                    }

                                }
                            });
                }

                // Registered with the shared manager so that the next bind or the expiry branch
                // can remove it.
                RxSubscriptionManager.getInstance().addSubscription(timerSubscription);

            }
        } else {
            tips.setText(context.getResources().getString(R.string.str_waiting_accept));
            tips.setTextColor(ActivityCompat.getColor(context, R.color.color_5f5f5f));
            // Unlike the received branch, this ticker first fires after one second, so the
            // full-duration text stays visible for that second.
            time.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.str_count_down), attachment.second));
            if (System.currentTimeMillis() / 1000 - Long.valueOf(attachment.time) > Long.valueOf(attachment.second)) {
                acceptLayout.setVisibility(View.GONE);
                stopOrExpire.setVisibility(View.VISIBLE);
                // An invite sent here that is already past its time reads as expired, while a
                // countdown that runs out on screen shows stopped.
                stopOrExpire.setText(context.getResources().getString(R.string.str_expire));
                RxSubscriptionManager.getInstance().removeSubscription(timerSubscription);
            } else {
                acceptLayout.setVisibility(View.VISIBLE);
                stopOrExpire.setVisibility(View.GONE);
                if (timerSubscription == null) {
                    // interval(1, SECONDS) delays the first emission by one second and then
                    // repeats every second.
                    timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Long>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    // Logs the tick index, which counts up from 0.
                                    Log.d(TAG, "aLong: " + aLong);
                                    // The countdown runs from the time the invite was sent, over its own duration.
                                    long left = Long.valueOf(attachment.second) - (System.currentTimeMillis() / 1000 - Long.valueOf(attachment.time));
                                    if (left <= 0) {
                                        acceptLayout.setVisibility(View.GONE);
                                        stopOrExpire.setVisibility(View.VISIBLE);
                                        stopOrExpire.setText(context.getResources().getString(R.string.str_stopped));
                                        RxSubscriptionManager.getInstance().removeSubscription(timerSubscription);
                                    } else {
                                        acceptLayout.setVisibility(View.VISIBLE);
                                        stopOrExpire.setVisibility(View.GONE);
                                        time.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.str_count_down), String.valueOf(left)));

                                    }

                                }
                            });
                }

                RxSubscriptionManager.getInstance().addSubscription(timerSubscription);
            }

            // Checked after the timer setup, so a remotely read invite overrides any running
            // countdown and shows stopped even before its time is up.
            if (message.isRemoteRead()) {
                acceptLayout.setVisibility(View.GONE);
                stopOrExpire.setVisibility(View.VISIBLE);
                stopOrExpire.setText(context.getResources().getString(R.string.str_stopped));
                RxSubscriptionManager.getInstance().removeSubscription(timerSubscription);
            }
        }
    }


}
