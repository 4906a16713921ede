/*
 * Drives the signed-in app through its social screens: ranking and world ranking, paged battle
 * history, the friends list with search, recent messages, and another user's profile with add
 * friend or chat. Each test starts from the fresh server and user that SignedInTest sets up, seeds
 * data through server.store, and checks both the rendered rows and the Intent each click starts.
 * Two helpers are shared. list waits for a row count and lays the list out so its child rows
 * exist. leaveBeforeTheAnswer shows that a screen closed before its reply arrives throws nothing
 * on the main thread.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telbenex.main.battle.BattleActivity;
import com.telbenex.main.friend.FriendsActivity;
import com.telbenex.main.message.MessageListActivity;
import com.telbenex.main.message.RefreshFriendEvent;
import com.telbenex.main.profile.activities.UserProfileActivity;
import com.telbenex.main.ranking.activities.RankingActivity;
import com.telbenex.main.ranking.activities.WorldRankingActivity;
import com.telbenex.main.util.Constants;
import com.telbenex.main.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uikit.session.P2PMessageActivity;

/** Ranking, battle history, friends, messages, profile with add friend. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends SignedInTest {

    /**
     * Layout after the count check is needed because getChildAt gives null for rows the
     * RecyclerView has not yet attached.
     */
    private static RecyclerView list(android.app.Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        AppHarness.waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        AppHarness.layout(list);
        return list;
    }

    /** Opens a screen and leaves it before its answer comes, which must then change nothing. */
    private <T extends android.app.Activity> T leaveBeforeTheAnswer(Class<T> type, Intent intent, String api) throws InterruptedException {
        // Earlier requests are counted first, so only a new request to the same api ends the wait.
        int before = server.requestsTo(api).size();
        T left;
        // The store's monitor is held while the activity runs from setup to destroy and until its
        // request is recorded. This keeps any server code that locks the same store from answering
        // before the screen is gone.
        synchronized (server.store) {
            left = Robolectric.buildActivity(type, intent).setup().pause().stop().destroy().get();
            AppHarness.waitFor("request", () -> server.requestsTo(api).size() > before);
        }
        // The sleep gives the reply time to come. Idling the main looper then delivers its
        // callbacks, collecting uncaught exceptions instead of throwing them. The original handler
        // is restored before the empty-list assert.
        Thread.sleep(500);
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        AppHarness.idle();
        main.setUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<Throwable>(), crashes);
        return left;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingRowsOpenTheWorldRankingWithMedalsAndProfiles() throws Exception {
        RankingActivity ranking = AppHarness.launch(RankingActivity.class, new Intent());
        // There are two rows. Row 0 must show the no-rank text, a star count of uid modulo 4 (a
        // uid of 10005 gives 1 star) and a GradientDrawable background.
        RecyclerView rows = list(ranking, R.id.recycleLayout, 2);
        View row = rows.getChildAt(0);
        assertEquals(ranking.getString(R.string.str_null_rank), text(row, R.id.ranking));
        int stars = Integer.parseInt(uid) % 4;
        assertEquals(stars, ((ViewGroup) row.findViewById(R.id.starLayout)).getChildCount());
        assertTrue(row.findViewById(R.id.background).getBackground() instanceof GradientDrawable);

        // The Intent from the row click is first replayed into a screen left before game/rank
        // answers, and that list must stay empty. The same Intent is then launched for real.
        row.findViewById(R.id.ranking_layout).performClick();
        Intent worldRanking = AppHarness.started(ranking, WorldRankingActivity.class);
        WorldRankingActivity left = leaveBeforeTheAnswer(WorldRankingActivity.class, worldRanking, "game/rank");
        assertEquals(0, ((RecyclerView) left.findViewById(R.id.recycleLayout)).getAdapter().getItemCount());
        WorldRankingActivity world = AppHarness.launch(WorldRankingActivity.class, worldRanking);
        // The signed-in user has no rank of their own. Each of the top three rows shows its medal
        // icon, and the second row opens the profile of uid 10002.
        assertEquals(world.getString(R.string.str_null_rank), ((TextView) world.findViewById(R.id.own_rank)).getText().toString());
        RecyclerView top = list(world, R.id.recycleLayout, 3);
        assertEquals("五子棋", ((TextView) world.findViewById(R.id.toolbar_title)).getText().toString());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, top.getChildAt(i).findViewById(R.id.ranking_ic).getVisibility());
        }
        top.getChildAt(1).findViewById(R.id.ranking_layout).performClick();
        assertEquals("10002", AppHarness.started(world, UserProfileActivity.class).getStringExtra(Constants.INSTANCE.getUID()));
    }

    @Test
    public void battlesPageRefreshAndOpenTheRival() throws Exception {
        // The abandoned screen makes the first fightList request, so the count below includes it.
        leaveBeforeTheAnswer(BattleActivity.class, new Intent(), "user/game/fightList");
        BattleActivity battles = AppHarness.launch(BattleActivity.class, new Intent());
        // Pages hold 15 rows, and scrolling to the end loads 5 more. The assert of 3 requests
        // leaves one each for the abandoned screen, the first page and the second page, so the
        // scroll past 20 rows must not request again.
        RecyclerView list = list(battles, R.id.recycler_view, 15);
        list.scrollBy(0, 100_000);
        list = list(battles, R.id.recycler_view, 20);
        list.scrollBy(0, 100_000);
        AppHarness.idle();
        assertEquals(3, server.requestsTo("user/game/fightList").size());

        ((com.telbenex.main.common.views.BaseRefreshLayout) battles.findViewById(R.id.refreshLayout)).onRefresh();
        list = list(battles, R.id.recycler_view, 15);
        assertTrue(text(list.getChildAt(0), R.id.win).startsWith("胜"));
        list.getChildAt(0).performClick();
        assertTrue(AppHarness.started(battles, UserProfileActivity.class).hasExtra(Constants.INSTANCE.getUSER_INFO()));
    }

    @Test
    public void friendsListReloadsSearchesAndOpensChatOrProfile() {
        // Row 0 of the friends list holds the search view. So one friend gives 2 rows, and adding
        // 10001 then posting RefreshFriendEvent gives 3.
        String friend = server.store.newUser("好友");
        server.store.friends.get(uid).add(friend);
        MessageListActivity messages = AppHarness.launch(MessageListActivity.class, new Intent());
        shadowOf(messages).clickMenuItem(R.id.action_friend);
        FriendsActivity friends = AppHarness.follow(messages, FriendsActivity.class);
        RecyclerView list = list(friends, R.id.recycler_view, 2);

        server.store.friends.get(uid).add("10001");
        EventBus.getDefault().post(new RefreshFriendEvent());
        list = list(friends, R.id.recycler_view, 3);

        // Clicking the first friend row opens the chat with the im-prefixed uid, while clicking
        // its avatar opens the profile.
        list.getChildAt(1).performClick();
        assertEquals("im" + friend, AppHarness.started(friends, P2PMessageActivity.class).getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        list.getChildAt(1).findViewById(R.id.avatar).performClick();
        AppHarness.started(friends, UserProfileActivity.class);

        SearchView search = list.getChildAt(0).findViewById(R.id.searchView);
        // A known uid opens its profile with the UserInfo extra, and an unknown one shows a
        // not-found toast.
        search.setQuery("10002", true);
        AppHarness.waitFor("profile", () -> shadowOf(friends).peekNextStartedActivity() != null);
        assertEquals("10002", ((com.telbenex.main.dtos.UserInfo) AppHarness.started(friends, UserProfileActivity.class)
                .getSerializableExtra(Constants.INSTANCE.getUSER_INFO())).getUid());
        search.setQuery("99999", true);
        AppHarness.waitFor("toast", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messagesListRecentChatsNewestFirst() throws Exception {
        MsgService im = NIMClient.getService(MsgService.class);
        im.receive("im10001", MsgTypeEnum.text, "早", null);
        // The 5 ms sleep keeps the two receive times apart so newest-first ordering is well
        // defined. The list must have one row per recent contact, with the later message on top.
        Thread.sleep(5);
        im.receive("im10002", MsgTypeEnum.text, "晚上好", null);
        MessageListActivity messages = AppHarness.launch(MessageListActivity.class, new Intent());
        RecyclerView list = list(messages, R.id.recycler_view, im.queryRecentContacts().size());
        assertEquals("晚上好", text(list.getChildAt(0), R.id.content));
        list.getChildAt(0).performClick();
        assertEquals("im10002", AppHarness.started(messages, P2PMessageActivity.class).getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    /**
     * Counts RefreshFriendEvent posts while this test is registered with EventBus around the
     * add-friend click.
     */
    private int refreshes;

    @Subscribe
    public void onEvent(RefreshFriendEvent event) {
        refreshes++;
    }

    /**
     * Launches a profile for the given uid and waits until the id field shows it, taken as the
     * sign that the user data has loaded.
     */
    private UserProfileActivity profile(String other) {
        UserProfileActivity profile = AppHarness.launch(UserProfileActivity.class, new Intent().putExtra(Constants.INSTANCE.getUID(), other));
        AppHarness.waitFor("profile", () -> ((TextView) profile.findViewById(R.id.id)).getText().toString().equals(other));
        return profile;
    }

    @Test
    public void profileShowsUserAndAddsFriendOrOpensChat() {
        // Sets the signed-in user's balance and gives the other user one photo. The pager then has
        // 2 pages and moves to page 1 after 3 seconds of main-looper time.
        server.store.users.get(uid).addProperty("balance", 15);
        String other = server.store.newUser("路人");
        server.store.users.get(other).getAsJsonArray("photo").add(new com.google.gson.JsonParser().parse("{\"image\":\"p\",\"tag\":\"t\"}"));
        UserProfileActivity profile = profile(other);
        assertEquals("路人", ((TextView) profile.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("20", ((TextView) profile.findViewById(R.id.age)).getText().toString());
        assertEquals(profile.getString(R.string.str_add_friends), ((TextView) profile.findViewById(R.id.button)).getText().toString());
        ViewPager pager = profile.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // Adding a friend must show a SweetAlertDialog. Its confirm posts exactly one refresh and
        // finishes the profile.
        EventBus.getDefault().register(this);
        profile.findViewById(R.id.button).performClick();
        AppHarness.waitFor("added", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, refreshes);
        assertTrue(profile.isFinishing());

        // When the profile is reopened, the same user is now a friend: the button reads invite
        // battle and opens the chat.
        UserProfileActivity friend = profile(other);
        assertEquals(friend.getString(R.string.str_invite_battle), ((TextView) friend.findViewById(R.id.button)).getText().toString());
        friend.findViewById(R.id.button).performClick();
        assertEquals("im" + other, AppHarness.started(friend, P2PMessageActivity.class).getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // For a further new user, the button leads to the no-balance dialog, whose confirm opens a
        // WebViewActivity.
        UserProfileActivity poor = profile(server.store.newUser("另一个"));
        poor.findViewById(R.id.button).performClick();
        AppHarness.waitFor("no balance", () -> ShadowDialog.getLatestDialog().isShowing()
                && poor.getString(R.string.str_no_balance).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppHarness.started(poor, WebViewActivity.class);
    }
}
