package com.elmerio;

import com.elmerio.model.singleton.AppSettingsHolder;

import org.junit.After;
import org.junit.Before;

import stubserver.StoreServer;

/** A test against the store stub: a fresh stub for each test, stopped after it, with no token left in memory. */
public abstract class StoreTest {
    protected StoreServer server;

    @Before
    public void startStore() throws Exception {
        server = StoreStub.start();
    }

    @After
    public void stopStore() {
        server.stop();
        // The holder's Companion outlives each test, so a token left in it would sign the next
        // test in.
        AppSettingsHolder.Companion.setToken(null);
    }
}
