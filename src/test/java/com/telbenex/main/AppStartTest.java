/*
 * Starts the real Application and splash screen against a fresh test server for a signed-out user
 * and follows the splash to the login screen. It then saves a screenshot and prints the screen it
 * reached and that screen's texts. Native graphics mode lets the screenshot draw actual pixels.
 */
package com.telbenex.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telbenex.main.login.LoginActivity;
import com.telbenex.main.splash.SplashActivity;
import com.telbenex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: the manifest's Application and launcher screen with the stand-in server;
 * prints the screen reached and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private StandInServer server;

    /**
     * Runs after each test: destroys the screens the test opened, then stops its server.
     */
    @After
    public void stopServer() {
        AppHarness.closeAll();
        server.stop();
    }

    @Test
    public void loggedOutUserLandsOnLogin() throws Exception {
        server = AppHarness.startServer();
        assertTrue(RuntimeEnvironment.getApplication() instanceof TelbenexApplication);
        SplashActivity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = AppHarness.follow(splash, LoginActivity.class);
        File shot = AppHarness.screenshot(login, "start");
        System.out.println("screen: " + login.getClass().getName());
        System.out.println("texts: " + AppHarness.texts(login));
        System.out.println("screenshot: " + shot.getAbsolutePath());
        // The splash must finish itself rather than stay under the login screen, and the login
        // screen must show the login button's text.
        assertTrue(splash.isFinishing());
        assertTrue(AppHarness.texts(login).contains("微信登录"));
    }
}
