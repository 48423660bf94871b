/*
 * Immutable banner show settings. The five ints are fixed at construction, and the three time
 * getters widen them to long. getGravity returns the stored place type unchanged, and toString
 * names every field for logs.
 */
package com.ad.sdk.config;

/**
 * A banner's show settings, filled by AdConfig2 from the player JSON. Times are in minutes.
 */
public class AdConfig extends AdShowParams {
    private final int placeType;
    private final int adHeight;
    /**
     * AdConfig2 stores -1 here when start_show_delay is absent. With -1, the tests put a banner up
     * at once through show().
     */
    private final int startShowDelay;
    private final int showTime;
    private final int refreshTime;

    public AdConfig(int placeType, int adHeight, int startShowDelay, int showTime, int refreshTime) {
        this.placeType = placeType;
        this.adHeight = adHeight;
        this.startShowDelay = startShowDelay;
        this.showTime = showTime;
        this.refreshTime = refreshTime;
    }

    /** The place_type, an index into BannerAd's gravities. */
    public int getGravity() {
        return placeType;
    }

    public int getHeight() {
        return adHeight;
    }

    public long getStartShowDelay() {
        return startShowDelay;
    }

    public long getShowTime() {
        return showTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    @Override
    public String toString() {
        return "AdConfig{placeType=" + placeType + ", adHeight=" + adHeight + ", startShowDelay=" + startShowDelay
                + ", showTime=" + showTime + ", refreshTime=" + refreshTime + '}';
    }
}
