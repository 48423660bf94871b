/*
 * Runs MoPubAdManager through init, and through the load, show and close of interstitials and
 * rewarded videos. Loads finish when the looper is drained, while closes and failures come from
 * calling the manager's listener methods directly. Each test checks the logged events in order,
 * the unit's flag bits and the close entries that AdTestBase recorded.
 */
package com.ad.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ad.sdk.AdTestBase;
import com.ad.sdk.ad.controller.InterstitialAd;
import com.ad.sdk.ad.controller.RewardedVideoAd;
import com.ad.sdk.core.AppContext;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Init, interstitials and rewarded videos, whose MoPub callbacks all reach MoPubAdManager. */
// Instrumented so that the rewarded close rule's System.currentTimeMillis() follows the looper's clock.
@Config(instrumentedPackages = "com.ad.sdk.ad")
public class MoPubAdManagerTest extends AdTestBase {
    private final MoPubAdManager manager = MoPubAdManager.getInstance();

    @Test
    public void initSetsUpTheSdkAndTellsTheApp() {
        // initResult holds success followed by the device line, so a successful init starts with
        // true and DeviceInfo's model field.
        assertTrue(initResult, initResult.startsWith("true model:"));
        assertSame(activity, AppContext.getInstance().getCurrentActivity());
        assertTrue(logged("reportAppOpen"));
        // No zone ids, so no AdColony settings; the other networks are set up.
        assertTrue(logged("TapjoyAdapterConfiguration"));
        assertFalse(logged("AdColonyAdapterConfiguration"));
        // The rewarded listener is registered: a load reaches the manager.
        new RewardedVideoAd(activity, "r0").markLoadStart();
        idle();
        assertTrue(events().contains("R_r0_fill"));
    }

    @Test
    public void interstitialLoadsShowsAndIsFreedOnDismiss() {
        InterstitialAd ad = new InterstitialAd(activity, "i1");
        ad.markLoadStart();
        idle();
        // Bit 1 is the loading bit; it is cleared once the fill arrives.
        assertFalse(ad.hasFlag(1));
        assertTrue(ad.show());
        // Bit 4 marks the unit as shown, and is set by a successful show.
        assertTrue(ad.hasFlag(4));
        // The test passes a fresh MoPubInterstitial that shares only the id, so the manager has to
        // find the unit by its id.
        manager.onInterstitialDismissed(new MoPubInterstitial(activity, "i1"));
        assertEquals(Arrays.asList("I_i1_req", "I_i1_fill", "I_i1_sh", "I_i1_shed", "I_i1_clo"), events());
        assertEquals(Collections.singletonList("i1:true"), closes);
        // After the dismiss the unit has no ad left, so show fails.
        assertFalse(ad.show());
    }

    @Test
    public void interstitialFailureWhileLoadingIsANoFillAndAfterTheShowAPlayError() {
        // A failure while loading counts as nof and sends no close.
        InterstitialAd blank = new InterstitialAd(activity, "");
        blank.markLoadStart();
        idle();
        assertTrue(events().contains("I__nof error:MISSING_AD_UNIT_ID"));
        assertTrue(closes.isEmpty());

        InterstitialAd shown = new InterstitialAd(activity, "i2");
        shown.markLoadStart();
        idle();
        shown.show();
        // The same failure callback, arriving after a show, is reported as playError instead of
        // nof and closes with success false.
        manager.onInterstitialFailed(new MoPubInterstitial(activity, "i2"), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        assertTrue(events().contains("I_i2_playError error:VIDEO_PLAYBACK_ERROR"));
        assertFalse(events().contains("I_i2_nof error:VIDEO_PLAYBACK_ERROR"));
        assertEquals(Collections.singletonList(":false"), closes);
    }

    /**
     * Checks that show is false before a load and true once draining the looper has delivered the
     * fill.
     */
    private RewardedVideoAd startRewarded(String adUnitId) {
        RewardedVideoAd ad = new RewardedVideoAd(activity, adUnitId);
        assertFalse(ad.show());
        ad.markLoadStart();
        idle();
        assertTrue(ad.show());
        return ad;
    }

    @Test
    public void rewardedSucceedsOnlyWhenCompletedAndClosedAfterThirteenSeconds() {
        startRewarded("r1");
        // The 14 s here and the 5 s below fall on either side of the minimum watch time that the
        // close rule checks.
        idleFor(14000);
        manager.onRewardedVideoCompleted(Collections.singleton("r1"), null);
        manager.onRewardedVideoClosed("r1");
        // Completion alone logs com; the close then logs clo and reports success true.
        assertEquals(Arrays.asList("R_r1_req", "R_r1_fill", "R_r1_sh", "R_r1_shed", "R_r1_com", "R_r1_clo"), events());

        startRewarded("r2");
        idleFor(5000);
        manager.onRewardedVideoCompleted(Collections.singleton("r2"), null);
        manager.onRewardedVideoClosed("r2");
        // Closed after only 5 s, the video is reported as this play error and closes with false,
        // even though it completed.
        assertTrue(events().contains("R_r2_homeBack_playError"));

        startRewarded("r3");
        idleFor(14000);
        // Closed late enough but never completed, r3 also closes with false.
        manager.onRewardedVideoClosed("r3");
        assertEquals(Arrays.asList("r1:true", "r2:false", "r3:false"), closes);
    }

    @Test
    public void rewardedPlaybackErrorAndLoadFailureFail() {
        RewardedVideoAd ad = startRewarded("r4");
        manager.onRewardedVideoPlaybackError("r4", MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        // Bit 8 marks the play error.
        assertTrue(ad.hasFlag(8));
        assertTrue(events().contains("R_r4_playError error:VIDEO_PLAYBACK_ERROR"));
        assertEquals(Collections.singletonList("r4:false"), closes);

        RewardedVideoAd blank = new RewardedVideoAd(activity, "");
        blank.markLoadStart();
        idle();
        assertTrue(events().contains("R__nof error:MISSING_AD_UNIT_ID"));
        // A failed load leaves no video, so show returns false.
        assertFalse(blank.show());
    }
}
