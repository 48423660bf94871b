/*
 * Drives the example on Robolectric's main looper. Posted answers and timed steps run only when
 * idleFor moves the clock, so each show is followed by an idle or by a direct listener call on the
 * manager. The native ad opens a second activity, which the runner builds from the recorded intent
 * and then tears down.
 */
package com.ad.sdk.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ad.sdk.R;
import com.ad.sdk.ad.MoPubAdManager;
import com.ad.sdk.ad.UnitNativeActivity;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

/**
 * Runs the example under Robolectric as its host, with the log on standard output: the app starts,
 * each ad is shown, and this runner does what a viewer would (dismiss, watch, close) through the
 * callbacks that the MoPub SDK would call. Not a test: `mvn -q test -Dtest=ExampleRun` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ad.sdk.ad")
public class ExampleRun {
    private final MoPubAdManager viewer = MoPubAdManager.getInstance();

    /**
     * Runs every main-looper task that falls due within ms of simulated time, including tasks
     * posted while idling.
     */
    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() {
        // Sends android.util.Log output, such as the MoPub classes' logs, to standard output.
        ShadowLog.stream = System.out;
        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = app.get();
        // Runs what has been posted so far, such as the MoPub classes' posted answers, so they
        // arrive before the first show.
        idleFor(0);

        activity.showAd("banner-1");
        idleFor(0);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Every window except the activity's own is taken to be the banner's.
            if (window != activity.getWindow().getDecorView()) {
                System.out.println("example: banner window " + window + " gravity="
                        + ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
            }
        }

        activity.showAd("interstitial-1");
        // The runner holds no reference to the interstitial the library made, so a new one with
        // the same unit id carries the dismissal.
        viewer.onInterstitialDismissed(new MoPubInterstitial(activity, "interstitial-1"));

        activity.showAd("rewarded-1");
        // Moves the clock 14 seconds, running any delayed task due in that span, before completion
        // and close are reported in that order.
        idleFor(14000);
        viewer.onRewardedVideoCompleted(Collections.singleton("rewarded-1"), null);
        viewer.onRewardedVideoClosed("rewarded-1");

        activity.showAd("native-1");
        // Robolectric records started activities without launching them, so the native screen is
        // built here from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<UnitNativeActivity> unit = Robolectric.buildActivity(UnitNativeActivity.class, intent).setup();
        TextView countDown = unit.get().findViewById(R.id.native_count_down);
        System.out.println("example: native countdown \"" + countDown.getText() + "\"");
        // Lets 5 seconds of timed steps on the native screen run before the click.
        idleFor(5000);
        unit.get().findViewById(R.id.native_cmp).performClick();
        unit.pause().stop().destroy();

        // The banner's show_time is 1 minute: it expires and its window goes.
        idleFor(60000);
        // The activity's own window still counts, so a size of 1 means the banner's window has
        // gone.
        System.out.println("example: windows left " + WindowManagerGlobal.getInstance().getWindowViews().size());
        // Pausing reaches MoPub.onPause through the activity's onPause.
        app.pause();
    }
}
