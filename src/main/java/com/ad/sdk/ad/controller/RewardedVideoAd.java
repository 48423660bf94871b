/*
 * Starts a rewarded load by resetting the unit and asking MoPubRewardedVideos for the id. It shows
 * only when that library reports a video ready. Results come back through listener callbacks, not
 * through return values.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.util.Logger;
import com.mopub.mobileads.MoPubRewardedVideos;

/**
 * Rewarded video loaded through MoPubRewardedVideos. Its callbacks go to the MoPubAdManager
 * singleton, which init registers as the rewarded video listener.
 */
public class RewardedVideoAd extends BaseAd {

    public RewardedVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void markLoadStart() {
        // Runs first, so the flags and the load timer are reset before the request and
        // logLoadingTime measures from here.
        super.markLoadStart();
        // The cast picks the Bundle overload of track; a bare null would also match the String
        // overload and would not compile.
        EventTracker.getInstance().track("R_" + this.getAdUnitId() + "_req", (Bundle) null);
        MoPubRewardedVideos.loadRewardedVideo(this.getAdUnitId());
    }

    @Override
    public boolean show() {
        // With no video ready, nothing is logged and false tells the caller that the show did not
        // start.
        if (MoPubRewardedVideos.hasRewardedVideo(this.getAdUnitId())) {
            EventTracker.getInstance().track("R_" + this.getAdUnitId() + "_sh", (Bundle) null);
            MoPubRewardedVideos.showRewardedVideo(this.getAdUnitId());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPlayCompleted() {
        Logger.debug(this.tag, "ADVERTISING", "playCompleted:" + this.getAdUnitId());
    }

    @Override
    public AdType getType() {
        return AdType.REWARDED_VIDEO;
    }
}
