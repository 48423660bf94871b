/*
 * Offers two ways to run work later: a delayed post to one main-looper Handler, created when the
 * class loads, or a fresh daemon thread named Scheduler for each async task.
 */
package com.ad.sdk.core;

import android.os.Handler;
import android.os.Looper;

public class Scheduler {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main looper after delayMs. */
    public static void runDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    /** Runs the task on a new thread of its own, which does not keep the app's process alive. */
    public static void runAsync(Runnable task) {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        thread.start();
    }
}
