/*
 * Starts the MoPub SDK with mediation settings and serves as the one listener for interstitial and
 * rewarded-video callbacks. Each callback looks up the registered BaseAd by ad unit id in
 * AdUnitRegistry, then tracks an event, sets state flags on that unit, and reports load results to
 * AdLoadTracker and close outcomes to AdCloseNotifier. init must run first, because the
 * rewarded-video listener is registered only after SDK initialization finishes. rewardStartTime is
 * shared between the rewarded start and close callbacks, so overlapping rewarded videos would
 * overwrite each other's start time.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.ad.controller.BaseAd;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.util.DeviceInfo;
import com.ad.sdk.common.MediationKeys;
import com.ad.sdk.core.AdFailureHandler;
import com.ad.sdk.core.AppContext;
import com.ad.sdk.core.callback.InitCallback;
import com.ad.sdk.util.Logger;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.AdColonyAdapterConfiguration;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MoPubAdManager implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener {
    private final String TAG = MoPubAdManager.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance work: other threads see the fully
     * built instance, never a partly constructed one.
     */
    private static volatile MoPubAdManager instance;

    /**
     * Holds the key passed to init, which is then handed to SdkConfiguration.Builder; it stays
     * null until init is called.
     */
    private String unitKey = null;

    public String getUnitKey() {
        return unitKey;
    }
    public void setUnitKey(String unitKey) {
        this.unitKey = unitKey;
    }

    /**
     * Wall-clock milliseconds when the latest rewarded video started, read by
     * onRewardedVideoClosed; it is 0 before any start, so a close with no start counts as far more
     * than 13 seconds after the start.
     */
    private long rewardStartTime = 0;
    /**
     * Runs once, when getInstance first creates the singleton, so the location settings are in
     * place before init can be reached.
     */
    private MoPubAdManager() {
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);
    }


    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MoPubAdManager getInstance() {
        if (instance == null) {
            synchronized (MoPubAdManager.class) {
                if (instance == null) {
                    instance = new MoPubAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the key first, because the builder reads it back through getUnitKey. The caller's
     * listener is notified only later, from onSdkInitialized, once MoPub finishes.
     */
    public void init(Activity context, String unitKey, InitCallback initializationListener) {
        Logger.info(TAG, "SDK", "init: unitKey:" + unitKey);
        this.setUnitKey(unitKey);
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(getUnitKey())
                .withLegitimateInterestAllowed(false)
                .withLogLevel(MoPubLog.LogLevel.INFO);

        Map<String, String> mediatedNetworkConfigs = new HashMap<>();
        mediatedNetworkConfigs.put("appId", MediationKeys.decode(MediationKeys.APP_ID));
        // The AdColony network is configured only when at least one zone id exists; the ids are
        // passed as one string from Arrays.toString, for example "[z1, z2]".
        if (MediationKeys.ZONE_IDS != null && MediationKeys.ZONE_IDS.length > 0) {
            mediatedNetworkConfigs.put("allZoneIds", Arrays.toString(MediationKeys.ZONE_IDS));
            configBuilder.withMediatedNetworkConfiguration(AdColonyAdapterConfiguration.class.getName(), mediatedNetworkConfigs);
        }

        Map<String, String> tapjoyConfigs = new HashMap<>();
        tapjoyConfigs.put("sdkKey", MediationKeys.decode(MediationKeys.TAPJOY_KEY));
        // Tapjoy and AppLovin adapters are named by class-name string and are always registered,
        // whatever the zone ids are.
        configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.TapjoyAdapterConfiguration", tapjoyConfigs);

        Map<String, String> applovinConfigs = new HashMap<>();
        applovinConfigs.put("sdk_key", MediationKeys.decode(MediationKeys.APPLOVIN_KEY));
        configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.AppLovinAdapterConfiguration", applovinConfigs);

        // The lambda keeps the same activity and listener, so the post-init work runs with the
        // context given to init.
        MoPub.initializeSdk(context, configBuilder.build(), () -> onSdkInitialized(context, initializationListener));
    }

    /**
     * Order after init: report the app open, initialise AppContext, notify the caller with device
     * info, and only then register the singleton as the rewarded-video listener.
     */
    private void onSdkInitialized(Activity context, InitCallback initializationListener) {
        Logger.info(TAG, "SDK", "onInitializationFinished: Mopub SDK initialized");
        //Mopub联盟mopub集成系统接口
        MoPubConversionTracker tracker = new MoPubConversionTracker(context);
        tracker.reportAppOpen();
        AppContext.getInstance().init(context);
        initializationListener.onInitialized(true, DeviceInfo.getInfo(context));
        MoPubRewardedVideos.setRewardedVideoListener(MoPubAdManager.getInstance());
    }


    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Logger.info(TAG, "ADVERTISING", "onInterstitialLoaded:" + interstitial.getAdUnitId());
        String event = "I_" + interstitial.getAdUnitId() + "_fill";
        EventTracker.getInstance().track(event, (Bundle) null);

        String adUnitId = interstitial.getAdUnitId();
        AdLoadTracker.getInstance().onLoaded(adUnitId, BaseAd.AdType.INTERSTITIAL);
    }

    /**
     * The unit's flags decide what the failure means. Flag 1 counts as a load failure and is
     * checked first, so it wins when flags 1 and 4 are both set. Otherwise flag 4 counts as a show
     * failure and reports a failed close. An unregistered unit gets only the generic failure
     * handling.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        String adUnitId = interstitial.getAdUnitId();
        Logger.warn(TAG, "ADVERTISING", "onInterstitialFailed:" + adUnitId + " errorCode： " + errorCode);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            if (unit.hasFlag(1)) {
                Logger.info(TAG, "ADVERTISING", "onInterstitialFailed: ST_LOADING show error");
                String event = "I_" + adUnitId + "_nof";
                EventTracker.getInstance().track(event, errorCode.toString());

                AdLoadTracker.getInstance().onFailed(adUnitId, BaseAd.AdType.INTERSTITIAL);
            } else if (unit.hasFlag(4)) {
                Logger.info(TAG, "ADVERTISING", "onInterstitialFailed: ST_SHOW play completed error");
                String event = "I_" + adUnitId + "_playError";
                EventTracker.getInstance().track(event, errorCode.toString());

                AdCloseNotifier.onClose(false, "");
            }
        }

        // Runs for every failure, whether or not a unit was found or a flag matched.
        AdFailureHandler.handleFailure();
    }


    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        String adUnitId = interstitial.getAdUnitId();
        Logger.info(TAG, "ADVERTISING", "onInterstitialShown:" + adUnitId);
        String event = "I_" + interstitial.getAdUnitId() + "_shed";
        EventTracker.getInstance().track(event, (Bundle) null);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            // Flag 4 marks the unit as showing, so a later failure callback takes the play-error
            // branch instead of the load branch.
            unit.setFlags(4);
        }
    }


    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Logger.info(TAG, "ADVERTISING", "onInterstitialClicked: " + interstitial.getAdUnitId());
        BaseAd unit = AdUnitRegistry.getInstance().get(interstitial.getAdUnitId());
        if (unit != null) {
            // Flag 64 is recorded on click; the click produces no tracked event here.
            unit.setFlags(64);
        }
    }


    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Logger.info(TAG, "ADVERTISING", "onInterstitialDismissed: " + interstitial.getAdUnitId());
        String event = "I_" + interstitial.getAdUnitId() + "_clo";
        EventTracker.getInstance().track(event, (Bundle) null);
        // A dismissal is always reported as a successful close with the unit id, with no flag
        // check, unlike the rewarded close.
        AdCloseNotifier.onClose(true, interstitial.getAdUnitId());
    }


    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        Logger.info(TAG, "ADVERTISING", "onRewardedVideoLoadSuccess: " + adUnitId);
        String event = "R_" + adUnitId + "_fill";
        EventTracker.getInstance().track(event, (Bundle) null);

        AdLoadTracker.getInstance().onLoaded(adUnitId, BaseAd.AdType.REWARDED_VIDEO);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        // Mirrors onInterstitialFailed with the R prefix and the REWARDED_VIDEO type.
        Logger.warn(TAG, "ADVERTISING", "onRewardedVideoLoadFailure:" + adUnitId + " errorCode:" + errorCode);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            if (unit.hasFlag(1)) {
                Logger.info(TAG, "ADVERTISING", "onRewardedVideoLoadFailure: ST_LOADING");
                String event = "R_" + adUnitId + "_nof";
                EventTracker.getInstance().track(event, errorCode.toString());

                AdLoadTracker.getInstance().onFailed(adUnitId, BaseAd.AdType.REWARDED_VIDEO);
            } else if (unit.hasFlag(4)) {
                Logger.info(TAG, "ADVERTISING", "onRewardedVideoLoadFailure: ST_SHOW");
                String event = "R_" + adUnitId + "_playError";
                EventTracker.getInstance().track(event, errorCode.toString());

                AdCloseNotifier.onClose(false, "");
            }
        }

        AdFailureHandler.handleFailure();
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        Logger.info(TAG, "ADVERTISING", "onRewardedVideoStarted: " + adUnitId);
        String event = "R_" + adUnitId + "_shed";
        EventTracker.getInstance().track(event, (Bundle) null);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            unit.setFlags(4);
        }

        // Saved for the 13-second check in onRewardedVideoClosed.
        rewardStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        Logger.warn(TAG, "ADVERTISING", "onRewardedVideoPlaybackError: adUnitId:" + adUnitId + "errorCode:" + errorCode);
        String event = "R_" + adUnitId + "_playError";
        EventTracker.getInstance().track(event, errorCode.toString());
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            // Flag 8 and the failed close are sent only for a registered unit, while the event and
            // handleFailure always run.
            unit.setFlags(8);

            AdCloseNotifier.onClose(false, adUnitId);
        }
        AdFailureHandler.handleFailure();
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        Logger.info(TAG, "ADVERTISING", "onRewardedVideoClicked: " + adUnitId);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            unit.setFlags(64);
        }
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        Logger.info(TAG, "ADVERTISING", "onRewardedVideoClosed: " + adUnitId);
        String event = "R_" + adUnitId + "_clo";
        EventTracker.getInstance().track(event, (Bundle) null);
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);

        if (unit != null) {
            // A close within 13000 ms of the start counts as an early exit, whatever the flags
            // are. Started at t=0 and closed at 9000 ms: 9000 ≤ 13000 gives the homeBack event and
            // a failed close. Closed at 20000 ms with flag 16 gives a successful close. Closed at
            // 20000 ms without flag 16 gives a failed close.
            if ((System.currentTimeMillis() - rewardStartTime) <= 13000) {//回退
                //home back
                String homebackEvent = "R_" + adUnitId + "_homeBack_playError";
                EventTracker.getInstance().track(homebackEvent, (Bundle) null);

                AdCloseNotifier.onClose(false, adUnitId);
            } else if (unit.hasFlag(16)) {
                AdCloseNotifier.onClose(true, adUnitId);
            } else {
                AdCloseNotifier.onClose(false, adUnitId);
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        Logger.info(TAG, "ADVERTISING", "onRewardedVideoCompleted");

        // One reward can name several unit ids. Each gets a "_com" event, but only ids found in
        // the registry get flag 16.
        for (String id : adUnitIds) {
            String event = "R_" + id + "_com";
            EventTracker.getInstance().track(event, (Bundle) null);
            BaseAd unit = AdUnitRegistry.getInstance().get(id);
            if (unit != null) {
                unit.setFlags(16);
            }
        }
    }


}
