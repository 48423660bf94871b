/*
 * Sets up ads in an activity. On create it registers a close callback and starts MoPubAdManager,
 * and only from the init callback does it parse the two embedded configs and make one unit for
 * each id of the player map. Banner and native units get their show params before their load
 * starts. Each unit is kept in `units` under its id, so showAd works only after that callback has
 * run.
 */
package com.ad.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.ad.AdCloseNotifier;
import com.ad.sdk.ad.MoPubAdManager;
import com.ad.sdk.ad.controller.BannerAd;
import com.ad.sdk.ad.controller.BaseAd;
import com.ad.sdk.ad.controller.FullscreenNativeAd;
import com.ad.sdk.ad.controller.InterstitialAd;
import com.ad.sdk.ad.controller.RewardedVideoAd;
import com.ad.sdk.config.AdConfig;
import com.ad.sdk.config.AdConfig2;
import com.ad.sdk.config.NativeParams;
import com.mopub.common.MoPub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example: an app's activity that embeds the library. It starts the SDK, reads the ad config,
 * creates and loads each unit of the player list, and shows a unit when asked.
 */
public class ExampleActivity extends Activity {
    /**
     * Each ad type maps to a unitIdList; the loader map is only printed, since the loop below
     * reads the player map.
     */
    static final String LOADER_JSON = "{\"banner\":{\"unitIdList\":[\"banner-1\"]},"
            + "\"interstitial\":{\"unitIdList\":[\"interstitial-1\"]},"
            + "\"rewarded\":{\"unitIdList\":[\"rewarded-1\"]},"
            + "\"native\":{\"unitIdList\":[\"native-1\"]}}";
    /**
     * The loop turns this config's lists into units; only the banner and native entries carry
     * extra show params.
     */
    static final String PLAYER_JSON = "{"
            + "\"banner\":{\"unitIdList\":[\"banner-1\"],\"banner\":{\"place_type\":0,\"ad_height\":50,\"show_time\":1,\"refresh_time\":0}},"
            + "\"interstitial\":{\"unitIdList\":[\"interstitial-1\"]},"
            + "\"rewarded\":{\"unitIdList\":[\"rewarded-1\"]},"
            + "\"native\":{\"unitIdList\":[\"native-1\"],\"native\":{\"ad_show_type\":0,\"close_button_size\":2,"
            + "\"shade_type\":1,\"shade_start_time\":1,\"shade_stay_time\":2}}}";

    /**
     * Keyed by ad unit id, so a repeated id replaces the earlier unit.
     */
    private final Map<String, BaseAd> units = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdCloseNotifier.setCloseCallback((success, adUnitId) ->
                System.out.println("example: close notice " + adUnitId + " success=" + success));
        // Loading waits for this callback, so no unit exists until it fires.
        MoPubAdManager.getInstance().init(this, "example-unit-key", (success, deviceInfo) -> {
            System.out.println("example: init " + success + " " + deviceInfo);
            loadAds();
        });
    }

    private void loadAds() {
        AdConfig2 config = new AdConfig2(LOADER_JSON, PLAYER_JSON);
        // The parse calls sit inside the print, and Java evaluates the concatenation left to
        // right. So they run before the map getters on this line and before the loop reads
        // getPlayerMap.
        System.out.println("example: config parsed " + config.parseLoaderJson() + "/" + config.parsePlayerJson()
                + " loader " + config.getLoaderMap() + " player " + config.getPlayerMap());
        for (Map.Entry<String, List<String>> entry : config.getPlayerMap().entrySet()) {
            List<String> adUnitIds = entry.getValue();
            for (int i = 0; i < adUnitIds.size(); i++) {
                String adUnitId = adUnitIds.get(i);
                BaseAd unit;
                // Any key other than the three named, native included, makes a FullscreenNativeAd.
                switch (entry.getKey()) {
                    case "banner":
                        unit = new BannerAd(this, adUnitId);
                        ((BannerAd) unit).setAdConfig((AdConfig) config.getShowParams(adUnitId));
                        break;
                    case "interstitial":
                        unit = new InterstitialAd(this, adUnitId);
                        break;
                    case "rewarded":
                        unit = new RewardedVideoAd(this, adUnitId);
                        break;
                    default:
                        unit = new FullscreenNativeAd(this, adUnitId);
                        ((FullscreenNativeAd) unit).setAdConfig((NativeParams) config.getShowParams(adUnitId));
                }
                // This is the id's index in its type's list: banner-1, alone in its list, gets 0.
                unit.setPriority(i);
                units.put(adUnitId, unit);
                unit.markLoadStart();
            }
        }
    }

    public boolean showAd(String adUnitId) {
        // An id with no unit, as before the init callback, gives null here and the show call
        // throws NullPointerException.
        boolean shown = units.get(adUnitId).show();
        System.out.println("example: show " + adUnitId + " -> " + shown);
        return shown;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }
}
