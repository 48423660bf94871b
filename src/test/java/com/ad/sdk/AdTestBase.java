/*
 * Each test gets a fresh activity, runs MoPubAdManager's init on it and installs a close callback
 * that records "id:success". It then drains the main looper so that init's posted work is done.
 * The helpers move the looper clock and read back what EventTracker and other classes logged.
 */
package com.ad.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ad.sdk.ad.AdCloseNotifier;
import com.ad.sdk.ad.MoPubAdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the library as an app does: init on an activity, with a close callback handed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected String initResult;
    protected final List<String> closes = new ArrayList<>();

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubAdManager.getInstance().init(activity, "unit-key", (success, deviceInfo) -> initResult = success + " " + deviceInfo);
        // The callback is static in AdCloseNotifier, so setting it before every test points it at
        // this test's list.
        AdCloseNotifier.setCloseCallback((success, adUnitId) -> closes.add(adUnitId + ":" + success));
        idle();
    }

    protected static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Moves the looper clock forward, running delayed tasks as they fall due, such as the 30 s
        // retry.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events that EventTracker wrote to the log, in order. */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            // Drops Logger's category prefix, leaving lines such as R_r1_req.
            events.add(item.msg.replace("[EVENT] ", ""));
        }
        return events;
    }

    protected static boolean logged(String text) {
        // Searches the logs of every tag and matches substrings.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }
}
