package com.elmerio;

import com.elmerio.model.singleton.AppSettingsHolder;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StoreServer;

/** Starts stubs/' store server for a test, with its hooks, and points the app's base URL at it. */
final class StoreStub {
    static final Path SEED = Paths.get("stubs/server/seed.json");

    private StoreStub() {
    }

    static StoreServer start() throws Exception {
        StoreServer server = StoreServer.start(SEED, 0, true);
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());
        return server;
    }

    /** Runs the main looper until [done] holds (answers arrive on other threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new AssertionError("no answer from the store stub");
    }
}
