/*
 * Holds the ids of units whose last load failed, from onFailed until takeFailedUnits hands them
 * over. Both load callbacks clear the unit's loading bit, and a success also logs the load time
 * and drops any failure held for that id. AdFailureHandler's retry task is what drains the set.
 */
package com.ad.sdk.ad;

import com.ad.sdk.ad.controller.BaseAd;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Ends a unit's load. A failed unit is held until AdFailureHandler takes it for the next attempt.
 */
public class AdLoadTracker {
    private static final AdLoadTracker instance = new AdLoadTracker();
    /**
     * Insertion order keeps retries in failure order, and a set holds an id once, so a unit that
     * fails twice before the retry is loaded again only once.
     */
    private final Set<String> failedUnitIds = new LinkedHashSet<>();

    public static AdLoadTracker getInstance() {
        return instance;
    }

    public void onLoaded(String adUnitId, BaseAd.AdType type) {
        // A success after a failure cancels the pending retry for that id.
        failedUnitIds.remove(adUnitId);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            unit.setLoading(false);
            unit.logLoadingTime();
        }
    }

    public void onFailed(String adUnitId, BaseAd.AdType type) {
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            unit.setLoading(false);
            // Ids unknown to the registry are not held, so takeFailedUnits never looks up an id
            // that had no unit when it failed.
            failedUnitIds.add(adUnitId);
        }
    }

    /** The units that failed since the last call; they are no longer held. */
    public List<BaseAd> takeFailedUnits() {
        List<BaseAd> units = new ArrayList<>();
        for (String adUnitId : failedUnitIds) {
            units.add(AdUnitRegistry.getInstance().get(adUnitId));
        }
        failedUnitIds.clear();
        return units;
    }
}
