/*
 * Exercises BannerAd end to end on the main looper: the load, the show in a window of its own,
 * expiry after show_time, a delayed first show, refresh into a new window, the retry after a
 * failed load, and the gravity chosen from place_type or from a set position. Windows are found
 * through WindowManagerGlobal. AdConfig times are in minutes, so a value of 1 becomes 60000 ms of
 * looper time.
 */
package com.ad.sdk.ad.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.ad.sdk.AdTestBase;
import com.ad.sdk.config.AdConfig;
import com.ad.sdk.core.AdFailureHandler;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BannerAdTest extends AdTestBase {

    /**
     * Draining the looper after markLoadStart delivers the load result, so the returned banner has
     * either loaded or failed.
     */
    private BannerAd loadBanner(String adUnitId, AdConfig config) {
        BannerAd banner = new BannerAd(activity, adUnitId);
        banner.setAdConfig(config);
        banner.markLoadStart();
        idle();
        return banner;
    }

    /** The windows that hold a banner view. */
    private static List<ViewGroup> bannerWindows() {
        List<ViewGroup> windows = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A banner window is recognised by a MoPubView as the first child of its root.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof MoPubView) {
                windows.add((ViewGroup) view);
            }
        }
        return windows;
    }

    private static int gravity(ViewGroup window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).gravity;
    }

    @Test
    public void loadsShowsInItsOwnWindowAndExpiresAfterShowTime() {
        // place_type 1 and 50 high, with start delay -1 so that only show() puts it up. It is
        // shown for 1 minute with no refresh.
        BannerAd banner = loadBanner("b1", new AdConfig(1, 50, -1, 1, 0));
        assertFalse(banner.hasFlag(1));
        assertTrue(bannerWindows().isEmpty());

        assertTrue(banner.show());
        idle();
        assertEquals(1, bannerWindows().size());
        assertEquals(48, gravity(bannerWindows().get(0)));
        assertTrue(banner.isBannerShown());

        // A show_time of 1 becomes 60 s. After that the banner closes itself: clo is logged, the
        // close reports true, bit 32 is set and its window is gone.
        idleFor(60000);
        assertEquals(Arrays.asList("B_b1_req", "B_b1_fill", "B_b1_sh", "B_b1_clo"), events());
        assertEquals(Collections.singletonList("b1:true"), closes);
        assertTrue(banner.hasFlag(32));
        assertTrue(bannerWindows().isEmpty());
    }

    @Test
    public void delayedShowCountsFromTheElapsedTime() {
        // 40 s have passed since the start, so a 1 minute delay leaves about 20 s.
        idleFor(40000);
        // There is no show() call here; the start delay of 1 minute puts the banner up on its own.
        loadBanner("b2", new AdConfig(0, 50, 1, 0, 0));
        idleFor(19000);
        assertTrue(bannerWindows().isEmpty());
        // At 40 + 19 = 59 s the minute has not yet passed; the last second brings the window.
        idleFor(1000);
        assertEquals(1, bannerWindows().size());
        assertEquals(81, gravity(bannerWindows().get(0)));
        assertTrue(events().contains("B_b2_sh"));
    }

    @Test
    public void refreshShowsTheReloadedBannerInANewWindow() throws InterruptedException {
        // A show_time of 10 minutes keeps the banner up, while a refresh_time of 1 reloads it
        // after a minute.
        BannerAd banner = loadBanner("b3", new AdConfig(0, 50, -1, 10, 1));
        int windowsBefore = WindowManagerGlobal.getInstance().getWindowViews().size();
        banner.show();
        idle();
        ViewGroup first = bannerWindows().get(0);
        // The refresh loop is started from a thread of its own, which posts it to the main looper.
        long refreshAt = SystemClock.uptimeMillis() + 60000;
        // Polls up to 100 times 50 ms for that task to land exactly a minute from now, so that
        // idleFor below reaches it. If it never lands, the loop stops and the asserts fail.
        for (int i = 0; i < 100 && shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() != refreshAt; i++) {
            Thread.sleep(50);
        }
        idleFor(60000);
        assertEquals(2, Collections.frequency(events(), "B_b3_fill"));
        assertEquals(1, bannerWindows().size());
        // The old window goes when the new one comes.
        assertEquals(windowsBefore + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        assertNotSame(first, bannerWindows().get(0));
        assertTrue(banner.isBannerShown());
    }

    @Test
    public void failedLoadIsTrackedAndLoadedAgainAfterTheRetryDelay() {
        // A blank id makes the load fail. The handler's retry then issues a second req once the
        // delay has passed.
        BannerAd banner = loadBanner("", new AdConfig(0, 50, -1, 1, 0));
        assertEquals(Arrays.asList("B__req", "B__nof error:MISSING_AD_UNIT_ID"), events());
        // The failure cleared the loading bit, even though the unit is held for retry.
        assertFalse(banner.hasFlag(1));
        idleFor(AdFailureHandler.RETRY_DELAY_MS);
        assertEquals(2, Collections.frequency(events(), "B__req"));
    }

    @Test
    public void placeTypeOutOfRangeFallsBackToTheFirstGravityAndAPositionPinsToTheTop() {
        // place_type 7 is outside the gravity table, so it takes the first entry, 81, the same as
        // place_type 0.
        loadBanner("b4", new AdConfig(7, 50, -1, 1, 0)).show();
        BannerAd pinned = loadBanner("b5", new AdConfig(2, 50, -1, 1, 0));
        // A set position replaces place_type 2's gravity with 48 and becomes the window's y
        // offset.
        pinned.setAdPosition(120);
        pinned.show();
        List<ViewGroup> windows = bannerWindows();
        assertEquals(81, gravity(windows.get(0)));
        assertEquals(48, gravity(windows.get(1)));
        assertEquals(120, ((WindowManager.LayoutParams) windows.get(1).getLayoutParams()).y);
    }
}
