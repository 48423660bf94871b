/*
 * Holds fixed constants for the mediated networks' keys and zone id list. decode returns its
 * argument unchanged, so callers see the stored value.
 */
package com.ad.sdk.common;

/**
 * The mediated networks' keys. The library keeps them hidden and none is written here: the keys
 * and the AdColony zone ids are empty, and decode hands back what it is given.
 */
public class MediationKeys {
    public static final String APP_ID = "";
    public static final String TAPJOY_KEY = "";
    public static final String APPLOVIN_KEY = "";
    public static final String[] ZONE_IDS = {};

    public static String decode(String key) {
        return key;
    }
}
