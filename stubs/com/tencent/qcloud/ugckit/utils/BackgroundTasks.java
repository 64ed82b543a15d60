// Stand-in for Tencent UGCKit's BackgroundTasks: a singleton that hands work from any thread
// to the main (UI) thread through a Handler on the main looper.
package com.tencent.qcloud.ugckit.utils;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTasks {
    private static BackgroundTasks instance;

    private final Handler handler;

    private BackgroundTasks(Handler handler) {
        this.handler = handler;
    }

    /** Called once at start-up (the Application does it) before getInstance is used. */
    public static void initInstance() {
        instance = new BackgroundTasks(new Handler(Looper.getMainLooper()));
    }

    public static BackgroundTasks getInstance() {
        return instance;
    }

    /** Queues the runnable on the main looper; it runs after the current main-thread work. */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
