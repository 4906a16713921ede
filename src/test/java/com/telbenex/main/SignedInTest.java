package com.telbenex.main;

import com.telbenex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

/** Each test opens the app signed in as a new user of a fresh stand-in server. */
public abstract class SignedInTest {
    protected StandInServer server;
    protected String uid;

    protected String nickname() {
        return "玩家";
    }

    @Before
    public void openApp() throws Exception {
        server = AppHarness.startServer();
        uid = server.store.newUser(nickname());
        AppHarness.openSignedIn(server, uid);
    }

    @After
    public void closeApp() {
        AppHarness.closeAll();
        server.stop();
    }
}
