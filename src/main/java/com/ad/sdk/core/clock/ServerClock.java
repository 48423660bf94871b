/*
 * Gives the time since process start by subtracting the process's start stamp from
 * SystemClock.elapsedRealtime. Both values use the same clock, which keeps counting in deep sleep.
 */
package com.ad.sdk.core.clock;

import android.os.Process;
import android.os.SystemClock;

public class ServerClock {
    private static final ServerClock instance = new ServerClock();

    public static ServerClock getInstance() {
        return instance;
    }

    /** Milliseconds since the app's process started. */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }
}
