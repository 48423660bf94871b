/*
 * Loads and shows a MoPub interstitial for one ad unit. markLoadStart replaces any earlier
 * interstitial and starts a load, with load callbacks going to the shared MoPubAdManager rather
 * than to this class. show logs the ad's network source, tracks the show event and returns MoPub's
 * show result. onPlayCompleted destroys the interstitial and drops the reference, so the next load
 * starts fresh.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.ad.AdLoadTracker;
import com.ad.sdk.ad.MoPubAdManager;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.core.AppContext;
import com.ad.sdk.util.Logger;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.AdResponse;

import java.lang.reflect.Field;

public class InterstitialAd extends BaseAd {
    private MoPubInterstitial interstitial;
    /**
     * Private field names that resolveAdSource follows in order, starting from the interstitial.
     */
    private final String[] adSourceFields;

    public InterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        this.interstitial = null;
        this.adSourceFields = new String[]{"mAdViewController", "mAdResponse"};
    }

    @Override
    public void markLoadStart() {
        super.markLoadStart();
        // Built on the app's current activity, not the one given to the constructor. An earlier one
        // still held is destroyed first.
        if (this.interstitial != null) this.interstitial.destroy();
        this.interstitial = new MoPubInterstitial(AppContext.getInstance().getCurrentActivity(), this.getAdUnitId());
        // Load results arrive at the shared manager, not here.
        this.interstitial.setInterstitialAdListener(MoPubAdManager.getInstance());
        EventTracker.getInstance().track("I_" + this.getAdUnitId() + "_req", (Bundle) null);
        // A load that throws is reported as a failed load straight away.
        try {
            this.interstitial.load();
        } catch (Exception exception) {
            exception.printStackTrace();
            AdLoadTracker.getInstance().onFailed(this.getAdUnitId(), AdType.INTERSTITIAL);
        }
    }

    @Override
    public void logLoadingTime() {
        super.logLoadingTime();
    }

    @Override
    public boolean show() {
        // Returns false until markLoadStart has created an interstitial.
        if (this.interstitial != null) {
            this.resolveAdSource();
            EventTracker.getInstance().track("I_" + this.getAdUnitId() + "_sh", (Bundle) null);
            return this.interstitial.show();
        } else {
            return false;
        }
    }

    // Reads the network type of the loaded ad through MoPub's private fields
    private String resolveAdSource() {
        long startTime = System.currentTimeMillis();
        Object currentField = this.interstitial;

        try {
            // Follows each named field in turn and swaps an AdResponse for its network type. Any
            // missing field or access error returns an empty string.
            for (String fieldName : this.adSourceFields) {
                Field field = currentField.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                currentField = field.get(currentField);
                if (currentField instanceof AdResponse) {
                    currentField = ((AdResponse) currentField).getNetworkType();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }

        long finishTime = System.currentTimeMillis() - startTime;
        Logger.debug(this.tag, "reflectAdSource", this.getType() + " finishTime: " + finishTime + "ms adSource " + currentField);
        return currentField instanceof String ? (String)currentField : "";
    }

    @Override
    public void onPlayCompleted() {
        Logger.debug(this.tag, "ADVERTISING", "playCompleted:" + this.getAdUnitId());
        if (this.interstitial != null) {
            this.interstitial.destroy();
            this.interstitial = null;
        }

    }

    @Override
    public AdType getType() {
        return AdType.INTERSTITIAL;
    }
}
