/*
 * Maps each ad unit id to its BaseAd. BaseAd's constructor fills it, and the close notifier and
 * load tracker read it. Entries are never removed, so get returns null only for an id that no ad
 * was built with.
 */
package com.ad.sdk.ad;

import com.ad.sdk.ad.controller.BaseAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Every ad by its ad unit id, so the MoPub callbacks and UnitNativeActivity find the unit they
 * speak of. A later ad with the same id takes the place of the earlier one.
 */
public class AdUnitRegistry {
    private static final AdUnitRegistry instance = new AdUnitRegistry();
    private final Map<String, BaseAd> units = new HashMap<>();

    public static AdUnitRegistry getInstance() {
        return instance;
    }

    public void register(String adUnitId, BaseAd ad) {
        units.put(adUnitId, ad);
    }

    public BaseAd get(String adUnitId) {
        return units.get(adUnitId);
    }
}
