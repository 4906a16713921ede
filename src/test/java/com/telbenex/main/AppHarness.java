package com.telbenex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telbenex.main.main.activities.MainActivity;
import com.telbenex.main.splash.SplashActivity;
import com.telbenex.main.util.SettingUtils;
import com.telbenex.main.dtos.UserInfo;
import com.telbenex.main.util.UserUtils;
import com.telbenex.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against the stand-in server.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts a fresh stand-in server and points the app's API setting at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start();
        System.setProperty("telbenex.api.url", server.url());
        try {
            // A fresh process: SettingUtils keeps the first setting it reads for the process's life.
            Field cached = SettingUtils.class.getDeclaredField("setting");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Signs the user in and opens the app as a signed-in user does: splash, settings, main screen. */
    public static void openSignedIn(StandInServer server, String uid) {
        signIn(server, uid);
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        started(splash, MainActivity.class);
    }

    /** Saves the stand-in server's user as the signed-in one, as a WeChat login does. */
    public static UserInfo signIn(StandInServer server, String uid) {
        UserInfo user = new Gson().fromJson(server.store.userView(uid, uid, true), UserInfo.class);
        UserUtils.INSTANCE.saveUserInfo(user);
        UserUtils.INSTANCE.saveTokenInLocalCache(user.getToken());
        UserUtils.INSTANCE.saveIdInLocalCache(uid);
        return user;
    }

    /** The intent a screen started last, checked to be for the expected screen. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Lays out a list so that its rows exist, as a frame would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the screens a test opened, so none stays subscribed to the next test's events. */
    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        launched.clear();
    }

    /** Opens the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return launch(expected, started(from, expected));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
