/*
 * Checks the app's start-up wiring, splash routing, WeChat sign-in and request signing under
 * Robolectric, with a fresh test server started before each test and stopped after every launched
 * activity is closed. Sign-in tests grant permissions, launch the login screen, tap the WeChat
 * button and then hand a WeChat auth response to WXEntryActivity, the entry screen the WeChat app
 * answers through. The server records requests by path and can be told to fail a path with a
 * status, which the tests use to force error branches and then check the progress dialog, the
 * activities started and the token, uid, IM account and settings saved.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.telbenex.main.common.services.BaseRetrofit;
import com.telbenex.main.common.util.LocalDataHelper;
import com.telbenex.main.common.util.MD5;
import com.telbenex.main.common.util.UserPreferences;
import com.telbenex.main.login.LoginActivity;
import com.telbenex.main.main.activities.MainActivity;
import com.telbenex.main.setting.services.SettingService;
import com.telbenex.main.splash.SplashActivity;
import com.telbenex.main.util.SettingUtils;
import com.telbenex.main.util.UserUtils;
import com.telbenex.main.wxapi.WXEntryActivity;
import com.telbenex.standin.StandInServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import uikit.NimUIKit;
import uikit.attachs.CustomMsgAttachParser;

/** App start, splash routing, WeChat login, request signing. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Created anew for each test in startServer; tests read its recorded requests and its store of
     * users, codes and devices.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void stopServer() {
        AppHarness.closeAll();
        server.stop();
    }

    /** Plays the WeChat app handing its answer to the app's entry screen. */
    private void weChatAnswers(int errCode, String code) {
        // ERR_OK with a code is a successful sign-in; ERR_USER_CANCEL with a null code is a
        // cancelled one.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A fresh entry activity is built each time and onResp is called on it directly, which is
        // the callback WeChat's answer goes to.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().onResp(resp);
    }

    private LoginActivity tapWeChat() {
        // Granting these up front keeps the login screen from requesting them, unlike
        // refusedPermissionsShowTheDialog, which launches it without grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = AppHarness.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.weChat).performClick();
        return login;
    }

    @Test
    public void applicationSetsUpImPushAndUiKit() {
        // No activity is launched here: the Application that Robolectric creates has already set
        // up the IM client, the UI kit and push.
        assertNotNull(NIMClient.options);
        assertTrue(NIMClient.getService(MsgService.class).getCustomAttachmentParser() instanceof CustomMsgAttachParser);
        assertNotNull(UserPreferences.getStatusConfig());
        assertEquals(SplashActivity.class, NIMClient.options.statusBarNotificationConfig.notificationEntrance);
        assertNotNull(NimUIKit.getContext());
        assertNotNull(JPushInterface.initialized);
        // With nobody signed in the IM client gets no auto-login info, and no setting has been
        // fetched yet.
        assertNull("logged out: no IM auto-login", NIMClient.autoLogin);
        assertNull("no setting saved yet", SettingUtils.INSTANCE.getSetting().getAddFriendCost());
    }

    @Test
    public void weChatCodeSignsInAndOpensMain() {
        LoginActivity login = tapWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // Peeking leaves the started intent in place, so the next line can still take it.
        AppHarness.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The server maps each WeChat code to the uid it signed in, which gives the uid to compare
        // the saved token, uid and IM account with.
        String uid = server.store.codes.get("wx-code-1");
        assertEquals(server.store.tokenOf(uid), UserUtils.INSTANCE.getToken());
        assertEquals(uid, UserUtils.INSTANCE.getUid());
        // The IM account is im followed by the uid; it is saved locally and the IM client logs in
        // with it.
        assertEquals("im" + uid, LocalDataHelper.getString(login, "im_account"));
        assertEquals("im" + uid, NIMClient.account);
        // The add-friend cost comes from boot/setting, fetched during sign-in; it was null before
        // sign-in, as the start-up test checks.
        assertEquals("10", SettingUtils.INSTANCE.getSetting().getAddFriendCost());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledWeChatSendsNothing() {
        tapWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        AppHarness.idle();
        // A cancelled answer must not reach auth/weChat at all.
        assertTrue(server.requestsTo("auth/weChat").isEmpty());
    }

    @Test
    public void failedSignInDismissesProgress() {
        // An error, a refusing code, a reply without user and a refused setting each end the sign-in.
        String[][] failures = {{"auth/weChat", "500"}, {"auth/weChat", "201"}, {"auth/weChat", "200"}, {"boot/setting", "201"}};
        // Each round clears the previous failure and starts a new login screen, so exactly one
        // forced failure is in force per round.
        for (String[] failure : failures) {
            server.failures.clear();
            server.failures.put(failure[0], Integer.valueOf(failure[1]));
            LoginActivity login = tapWeChat();
            weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
            // The progress dialog shown after the answer must close, and no activity may be
            // started for that round.
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            AppHarness.waitFor("progress dismissed after " + failure[0] + " " + failure[1], () -> !progress.isShowing());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void refusedPermissionsShowTheDialog() {
        LoginActivity login = AppHarness.launch(LoginActivity.class, new Intent());
        // Nothing is granted here, so the screen requests permissions on launch and the requested
        // list must not be empty.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        // A single denied answer for the request code the screen uses must bring up a
        // SweetAlertDialog that is showing.
        login.onRequestPermissionsResult(0x64, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashSendsBootCallsAndOpensMainWhenLoggedIn() {
        // A stored user signed in locally lets the splash skip login and open the main screen.
        String uid = server.store.newUser("老玩家");
        AppHarness.signIn(server, uid);
        SplashActivity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHarness.waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The boot/update call shows up as a device entry for the uid, and boot/setting is sent
        // exactly once.
        AppHarness.waitFor("boot/update", () -> server.store.devices.containsKey(uid));
        assertEquals(1, server.requestsTo("boot/setting").size());
    }

    @Test
    public void splashRetriesAFailedSettingAndForgetsItWhenLeft() throws Exception {
        AppHarness.signIn(server, server.store.newUser("老玩家"));
        server.failures.put("boot/setting", 500);
        SplashActivity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // After the failed setting the splash neither starts anything nor finishes.
        AppHarness.waitFor("boot/setting answered", () -> server.requestsTo("boot/setting").size() == 1);
        AppHarness.idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Clearing the failure lets the splash's own retry succeed, which sends a second
        // boot/setting and then opens the main screen.
        server.failures.clear();
        AppHarness.waitFor("main screen after the retry", () -> shadowOf(splash).peekNextStartedActivity() != null);
        AppHarness.started(splash, MainActivity.class);
        assertEquals(2, server.requestsTo("boot/setting").size());

        SplashActivity left;
        // The screen is created and destroyed, and its boot requests recorded, while this thread
        // holds the store lock, so any server handler that takes the same lock can answer only
        // after the screen is gone.
        synchronized (server.store) {
            left = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().pause().stop().destroy().get();
            // Either count shows this screen has sent its boot calls: a third boot/setting or a
            // second boot/update.
            AppHarness.waitFor("boot calls sent", () -> server.requestsTo("boot/setting").size() == 3 || server.requestsTo("boot/update").size() == 2);
        }
        AppHarness.waitFor("boot/setting sent", () -> server.requestsTo("boot/setting").size() == 3);
        // The sleep and idle give a late reply time to reach the main thread before checking that
        // the destroyed screen started nothing.
        Thread.sleep(500);
        AppHarness.idle();
        assertNull("no main screen once the user has left", shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void jsonRequestsAreSignedAndUploadsPassUntouched() throws Exception {
        tapWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-3");
        AppHarness.waitFor("auth/weChat", () -> server.requestsTo("auth/weChat").size() == 1);
        StandInServer.Recorded auth = server.requestsTo("auth/weChat").get(0);
        // Every request carries the same client fields in its query.
        assertEquals("os=android&appName=wanpi&version=1.0.0&channel=official&build=1.0.0", auth.query);
        // The sign is the MD5 of the API path with its query, then the salt string, then the body
        // fields as &key=value, which here is only the code.
        String expected = MD5.getStringMD5("/api/v1.0/auth/weChat?" + auth.query + "YOUR_SIGN_SALT" + "&code=wx-code-3");
        assertEquals(expected, auth.json().get("sign").getAsString());

        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), "token-x");
        MultipartBody.Part image = MultipartBody.Part.createFormData("image-1", "image-1",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        // The upload is called straight through the shared Retrofit instance; errors are turned
        // into an empty result because only the recorded request is checked.
        BaseRetrofit.INSTANCE.getInstance().create(SettingService.class).uploadAvatar(image, token)
                .onErrorResumeNext(rx.Observable.empty()).toBlocking().lastOrDefault(null);
        List<StandInServer.Recorded> uploads = server.requestsTo("upload/user/avatar");
        assertTrue(uploads.get(0).contentType.startsWith("multipart/form-data"));
        // Multipart uploads go out as sent, with no sign field added to the body.
        assertFalse(uploads.get(0).body.contains("sign"));
    }
}
