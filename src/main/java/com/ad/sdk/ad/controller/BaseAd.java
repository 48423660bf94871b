/*
 * The base for every ad unit. The constructor registers the unit under its id, and markLoadStart
 * resets the state and starts the load timer. The load callbacks then clear the loading bit and
 * log the time. A subclass such as RewardedVideoAd extends markLoadStart to send the request, and
 * supplies show, onPlayCompleted and its type.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.os.SystemClock;

import com.ad.sdk.ad.AdUnitRegistry;
import com.ad.sdk.util.Logger;

/**
 * One ad unit. Its state is a bit set of flags: 1 loading, 4 shown, 8 play error, 16 rewarded or
 * closed by the viewer, 32 closed, 64 clicked. Each ad is registered under its ad unit id.
 */
public abstract class BaseAd {
    public enum AdType {
        BANNER, INTERSTITIAL, REWARDED_VIDEO, NATIVE
    }

    protected String tag = getClass().getSimpleName();
    private final Activity activity;
    private final String adUnitId;
    private int priority;
    private int flags;
    private long loadStartTime;

    public BaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        // Registration replaces any earlier unit with the same id, so lookups by id reach the
        // newest unit.
        AdUnitRegistry.getInstance().register(adUnitId, this);
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Adds bits and never clears them: flags 1 with setFlags(4) gives 5. Only markLoadStart, and
     * setLoading for bit 1, can remove a bit.
     */
    public void setFlags(int flags) {
        this.flags |= flags;
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public void setLoading(boolean loading) {
        // Touches only bit 1: flags 5 with setLoading(false) becomes 4, which keeps the shown bit.
        this.flags = loading ? this.flags | 1 : this.flags & ~1;
    }

    public void markLoadStart() {
        // Clearing all flags first drops the previous cycle's shown, error and closed bits before
        // the new load is marked.
        this.flags = 0;
        this.setLoading(true);
        this.loadStartTime = SystemClock.elapsedRealtime();
    }

    public void logLoadingTime() {
        Logger.debug(this.tag, "ADVERTISING", "loadingTime " + this.getAdUnitId() + ": " + (SystemClock.elapsedRealtime() - this.loadStartTime) + "ms");
    }

    public abstract boolean show();

    public abstract void onPlayCompleted();

    public abstract AdType getType();
}
