package com.zalvilor.qcloud.feiyi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.server.FeiyiServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Test support, a rule: a fresh server stand-in (seed data only) for each test, at the address the
 * app reads (system property server_url); and waiting for its replies.
 */
public final class TestServer extends ExternalResource {
    private FeiyiServer server;

    /** Starts the server; a test calls it again after stop (the server back, with seed data only). */
    @Override
    public void before() throws IOException {
        server = FeiyiServer.start(URI.create(System.getProperty("server_url")).getPort());
    }

    @Override
    protected void after() {
        stop();
    }

    /** Stops the server before the test ends (the app without its server). */
    public void stop() {
        if (server != null) {
            server.stop();
        }
        server = null;
    }

    public FeiyiServer get() {
        return server;
    }

    /** Runs the main looper until the condition holds; replies arrive on worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs a seed user in through TCUserMgr (all seed users have password 123456). */
    public static void login(String userId) {
        final boolean[] done = new boolean[1];
        TCUserMgr.getInstance().login(userId, "123456", new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }
}
