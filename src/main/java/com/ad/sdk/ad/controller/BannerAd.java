/*
 * Shows a MoPub banner in its own application window over the activity and handles its delayed
 * first show, timed refresh and auto-close. markLoadStart builds a fresh MoPubView, and MoPub then
 * calls onBannerLoaded. That callback either waits out the configured start delay and calls
 * showImmediately, or, once the first show is done, re-shows the banner for a refresh load. show
 * adds a container to the WindowManager, starts a close timer of showTime and schedules
 * refreshTask, which reposts itself every refreshTime and forces a banner refresh. setAdConfig
 * should run before a load, because it sets the height used for the ad size as well as the gravity
 * and timings.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ad.sdk.ad.AdCloseNotifier;
import com.ad.sdk.ad.AdLoadTracker;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.core.AdFailureHandler;
import com.ad.sdk.core.Scheduler;
import com.ad.sdk.core.clock.ServerClock;
import com.ad.sdk.config.AdConfig;
import com.ad.sdk.util.DeviceInfo;
import com.ad.sdk.util.Logger;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubLifecycleManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.AdResponse;

import java.lang.reflect.Field;

public class BannerAd extends BaseAd implements MoPubView.BannerAdListener {
    /**
     * Replaced on every load and set to null by destroyBannerView; most paths test it for null
     * before use.
     */
    private MoPubView bannerView;
    private final int[] gravities;
    /**
     * A positive value pins the banner to this y offset under a TOP gravity; zero or less uses the
     * gravity table instead.
     */
    private int adPosition;
    private LinearLayout container;
    private int gravityIndex;
    /**
     * Configured height, rounded up by getAdSize to a MoPub size; left at 0 it gives HEIGHT_50.
     */
    private int adHeight;
    /**
     * Milliseconds compared with ServerClock's elapsed time before the first show; showImmediately
     * sets it to -1, which refreshTask and shouldRefresh require.
     */
    private long startShowDelay;
    /**
     * Milliseconds before closeOnTimeout closes the banner, and also a gate for refreshTask;
     * expire zeroes it, which stops the refresh loop.
     */
    private long showTime;
    /**
     * Milliseconds between forced refreshes; zero or less hands refreshing to MoPub's own
     * autorefresh.
     */
    private long refreshTime;
    private final int defaultDelayMs;
    /**
     * Created by startRefreshLoop and bound to the main looper; close clears every pending
     * callback on it.
     */
    private Handler handler;
    /**
     * Private field names that resolveAdSource follows in order, from the view to its controller
     * to the ad response.
     */
    private final String[] adSourceFields;
    private final Runnable refreshTask;
    private LifecycleListener lifecycleListener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private AdConfig adConfig;

    public BannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // The configured gravity index picks one, and setAdConfig turns an out-of-range index
        // into 0.
        this.gravities = new int[]{Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL};
        this.defaultDelayMs = 60000;
        this.startShowDelay = -1L;
        // Self-rescheduling refresh step, first posted by scheduleRefresh.
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                // Acts only after the delayed first show is done and while showTime has not been
                // zeroed; when either fails, it does not repost, so the loop ends.
                if (BannerAd.this.startShowDelay == -1L && BannerAd.this.showTime > 0L) {
                    if (BannerAd.this.handler != null) {
                        // Reposts before refreshing, so the next tick is queued even if the
                        // refresh call throws.
                        BannerAd.this.handler.postDelayed(BannerAd.this.refreshTask, BannerAd.this.refreshTime);
                    }

                    // A banner that is not visible keeps the loop alive but is not refreshed.
                    if (BannerAd.this.bannerView != null && BannerAd.this.isBannerShown()) {
                        BannerAd.this.bannerView.forceRefresh();
                    }
                }

            }
        };
        this.adSourceFields = new String[]{"mAdViewController", "mAdResponse"};
        // Registered with MoPub's lifecycle manager in show; only onPause does anything.
        this.lifecycleListener = new LifecycleListener() {
            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
                // The same flags as the constructor sets, so touches outside the banner still
                // reach the activity.
                BannerAd.this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Before the first show no container exists, so there is no window to update.
                if (BannerAd.this.windowManager != null && BannerAd.this.container != null) {
                    BannerAd.this.windowManager.updateViewLayout(BannerAd.this.container, BannerAd.this.layoutParams);
                }
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
            }

            @Override
            public void onBackPressed(Activity activity) {
            }

            @Override
            public void onRestart(Activity activity) {
            }
        };
        // One LayoutParams object is reused for every container window; show rewrites its gravity
        // and y each time.
        this.layoutParams = new WindowManager.LayoutParams();
        // An application window as wide as the screen and as tall as the banner, laid over the
        // activity without changing the activity's own layout.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.windowManager = (WindowManager)this.getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        // Out-of-range indices fall back to 0, so an unexpected config value still yields
        // bottom-center.
        this.gravityIndex = this.adConfig.getGravity();
        if(this.gravityIndex < 0 || this.gravityIndex >= this.gravities.length) this.gravityIndex = 0;
        this.adHeight = this.adConfig.getHeight();
        // Config times are minutes; a showTime of 3 becomes 180000 ms.
        this.showTime = this.adConfig.getShowTime() * 60000;
        this.startShowDelay = this.adConfig.getStartShowDelay();
        // A negative delay means "no delayed show"; otherwise convert minutes to milliseconds
        if(this.startShowDelay >= 0L) this.startShowDelay = this.adConfig.getStartShowDelay() * 60000;
        // logAdParams also computes refreshTime, which nothing else sets.
        this.logAdParams();
    }

    public void logAdParams() {
        if(this.adConfig == null) return;
        // show calls this, so a showTime zeroed by expire is restored from config on the next
        // first-time show.
        this.showTime = this.adConfig.getShowTime() * 60000;
        this.refreshTime = this.adConfig.getRefreshTime() * 60000;
        Logger.debug(this.tag, "setAdParams:", "startShowDelayTime " + this.startShowDelay);
        Logger.debug(this.tag, "setAdParams:", "showTime " + this.showTime);
        Logger.debug(this.tag, "setAdParams:", "refreshTime " + this.refreshTime);
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
        Logger.debug(this.tag, "setAdParams:", "setAdPosition " + this.adPosition);
    }

    /**
     * With a positive refreshTime the refresh loop is driven by refreshTask, and the first call
     * creates the handler off the calling thread; otherwise MoPub autorefresh is switched on.
     */
    public void scheduleRefresh() {
        if (this.refreshTime > 0L) {
            if (this.handler != null) {
                this.handler.postDelayed(this.refreshTask, this.refreshTime);
            } else {
                Scheduler.runAsync(() -> {
                    this.startRefreshLoop();
                });
            }
        } else if (this.bannerView != null) {
            this.bannerView.setAutorefreshEnabled(true);
        }
    }

    /**
     * Prepares a looper on the Scheduler thread, but the handler is bound to the main looper, so
     * refreshTask runs on the main thread. This thread's looper has nothing to run, so it is quit
     * and Looper.loop() returns at once, which ends the thread.
     */
    private void startRefreshLoop() {
        Looper.prepare();
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(this.refreshTask, this.refreshTime);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    @Override
    public void markLoadStart() {
        super.markLoadStart();
        this.destroyBannerView();
        this.bannerView = new MoPubView(this.getActivity());
        this.bannerView.setAdUnitId(this.getAdUnitId());
        this.bannerView.setBannerAdListener(this);
        this.bannerView.setAutorefreshEnabled(true);
        this.bannerView.onAdResumeAutoRefresh();
        // The requested size comes from adHeight through getAdSize.
        this.bannerView.loadAd(this.getAdSize());
        EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_req", (Bundle) null);
    }


    /**
     * Marks the first show as done by setting startShowDelay to -1, then shows.
     */
    public boolean showImmediately() {
        this.startShowDelay = -1L;
        Logger.debug(this.tag, "delayShow:", "show");
        return this.show();
    }

    @Override
    public boolean show() {
        // First-time path: a banner exists but is not yet visible in a window.
        if (this.bannerView != null && !this.bannerView.isShown()) {
            Logger.debug(this.tag, "ADVERTISING", "show "+this.getAdUnitId());
            this.logAdParams();
            // The source name is only logged.
            this.resolveAdSource();

            this.container = new LinearLayout(this.getActivity());
            this.container.setGravity(Gravity.CENTER_HORIZONTAL);
            if(this.adPosition > 0){
                this.layoutParams.y = this.adPosition;
                this.layoutParams.gravity = Gravity.TOP;
            } else {
                // On Android 9 and later the container gets bottom padding equal to DeviceInfo's
                // bottom inset.
                int padding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? DeviceInfo.getBottomInset() : 0;
                this.container.setPadding(0, 0, 0, padding);
                this.layoutParams.gravity = this.gravities[this.gravityIndex];
            }
            // The container window is added before the banner is placed inside it.
            if (this.windowManager != null) this.windowManager.addView(container, this.layoutParams);
            container.addView(this.bannerView);

            MoPubLifecycleManager.getInstance(this.getActivity()).addLifecycleListener(this.lifecycleListener);
            EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_sh", (Bundle) null);

            this.setFlags(4);
            // A showTime of zero or less means no close timer, and the banner stays until closed.
            if(this.showTime > 0L) {
                Scheduler.runDelayed(() -> {
                    this.closeOnTimeout();
                }, this.showTime);
            }
            this.scheduleRefresh();
            return true;
        } else {
            // Refresh path: the banner is already visible and refresh is on, so it is moved into a
            // new container window.
            if(this.bannerView != null && this.refreshTime > 0L){
                Logger.debug(this.tag, "ADVERTISING", "show-refresh");

                // Emptying the old container detaches bannerView so it can be added to the new
                // one, and the old container's window is removed.
                if (this.container != null) container.removeAllViews();
                // The isAttachedToWindow check avoids removeView on a view the WindowManager does
                // not hold, which throws IllegalArgumentException.
                if (this.windowManager != null && this.container != null && this.container.isAttachedToWindow()) this.windowManager.removeView(container);

                this.container = new LinearLayout(this.getActivity());
                this.container.setGravity(Gravity.CENTER_HORIZONTAL);
                if(this.adPosition > 0){
                    this.layoutParams.y = this.adPosition;
                    this.layoutParams.gravity = Gravity.TOP;
                } else {
                    int padding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? DeviceInfo.getBottomInset() : 0;
                    this.container.setPadding(0, 0, 0, padding);
                    this.layoutParams.gravity = this.gravities[this.gravityIndex];
                }
                if (this.windowManager != null) this.windowManager.addView(container, this.layoutParams);
                container.addView(this.bannerView);
                return true;
            }
            // Reached with no banner, or with a visible banner while refresh is off.
            Logger.debug(this.tag, "ADVERTISING", "show-error");
            return false;
        }
    }

    /**
     * Called from the show timer, so the shown banner closes after showTime.
     */
    private void closeOnTimeout() {
        this.expire();
    }

    @Override
    public void onPlayCompleted() {
        this.destroyBannerView();
    }

    private void destroyBannerView() {
        // The container is removed and set to null only when it is attached to a window.
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
            if (this.windowManager != null && this.container != null && this.container.isAttachedToWindow()) {
                this.windowManager.removeView(container);
                this.container = null;
            }
        }
    }

    /**
     * Zeroing showTime stops refreshTask and shouldRefresh until a later show restores it.
     */
    public void expire() {
        this.showTime = 0L;
        this.close();
    }

    public void close() {
        this.setFlags(32);
        this.setLoading(false);
        EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_clo", (Bundle) null);
        Logger.debug(this.tag, "ADVERTISING", "close");
        // Drops every pending refreshTask post before the banner is destroyed.
        if(handler != null) handler.removeCallbacksAndMessages(null);
        if(this.bannerView != null)this.bannerView.destroy();
        // Notifies AdCloseNotifier with this unit id after teardown.
        AdCloseNotifier.onClose(true, this.getAdUnitId());
    }

    @Override
    public void logLoadingTime() {}

    @Override
    public AdType getType() {
        return AdType.BANNER;
    }

    public boolean isBannerShown() {
        return this.bannerView != null && this.bannerView.isShown();
    }

    // Reads the network type of the loaded ad through MoPub's private fields
    private String resolveAdSource() {
        if (this.bannerView != null) {
            long startTime = System.currentTimeMillis();
            Object currentField = this.bannerView;

            try {
                // Follows MoPubView, then mAdViewController, then mAdResponse, and swaps the
                // response for its network type, so a successful walk ends on a String. A missing
                // field is caught and returns an empty string.
                for (String fieldName : this.adSourceFields) {
                    Field field = currentField.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    currentField = field.get(currentField);
                    if (currentField instanceof AdResponse) {
                        currentField = ((AdResponse)currentField).getNetworkType();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return "";
            }

            long finishTime = System.currentTimeMillis() - startTime;
            // The walk is timed in milliseconds and logged together with the source.
            Logger.debug(this.tag, "reflectAdSource", this.getType() + " finishTime: " + finishTime + "ms adSource " + currentField);
            if (currentField instanceof String) {
                return (String)currentField;
            }
        }

        return "";
    }

    /**
     * Rounds up to the smallest fixed MoPub height not below adHeight: 60 gives HEIGHT_90, 250
     * gives HEIGHT_250, and 300 gives MATCH_VIEW.
     */
    private MoPubView.MoPubAdSize getAdSize() {
        if (this.adHeight <= 50) return MoPubView.MoPubAdSize.HEIGHT_50;
        else if (this.adHeight <= 90) return MoPubView.MoPubAdSize.HEIGHT_90;
        else if (this.adHeight <= 250) return MoPubView.MoPubAdSize.HEIGHT_250;
        else  return this.adHeight <= 280 ? MoPubView.MoPubAdSize.HEIGHT_280 : MoPubView.MoPubAdSize.MATCH_VIEW;
    }

    /**
     * True only when the first show is done, show and refresh times are positive, and the banner
     * is visible.
     */
    private boolean shouldRefresh() {
        return this.startShowDelay == -1L && this.showTime > 0L && this.refreshTime > 0L && this.isBannerShown();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Logger.debug(this.tag, "ADVERTISING", "onBannerLoaded:" + this.getAdUnitId());
        EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_fill", (Bundle) null);
        AdLoadTracker.getInstance().onLoaded(this.getAdUnitId(), AdType.BANNER);
        // While a start delay is set, the show waits until ServerClock's elapsed time reaches it.
        // For example, a delay of 120000 with 45000 elapsed gives a wait of 75000 ms, and an
        // elapsed time past the delay is clamped to 0.
        if (this.startShowDelay >= 0L) {
            long delayTime = this.startShowDelay - ServerClock.getInstance().getElapsedTime();
            Logger.debug(this.tag, "ADVERTISING", "onBannerLoaded: delay:" + delayTime);
            Scheduler.runDelayed(() -> {
                this.showAfterDelay();
            }, delayTime < 0L ? 0L : delayTime);
        } else if (this.shouldRefresh()) {
            Logger.debug(this.tag, "ADVERTISING", "onBannerLoaded:refresh");
            this.show();
        }

    }

    private void showAfterDelay() {
        this.showImmediately();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Logger.error(this.tag, "ADVERTISING", "onBannerFailed:" + this.getAdUnitId() + " errorCode: " + errorCode);
        EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_nof", errorCode.toString());
        // A failed load destroys the view and container before the failure is reported.
        this.destroyBannerView();
        AdFailureHandler.handleFailure();
        AdLoadTracker.getInstance().onFailed(this.getAdUnitId(), AdType.BANNER);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Logger.debug(this.tag, "ADVERTISING", "onBannerClicked" + this.getAdUnitId());
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        // Sets the same flag that show sets.
        this.setFlags(4);
        Logger.debug(this.tag, "ADVERTISING", "onBannerExpanded" + this.getAdUnitId());
        EventTracker.getInstance().track("B_" + this.getAdUnitId() + "_shed", (Bundle) null);
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Logger.debug(this.tag, "ADVERTISING", "onBannerCollapsed" + this.getAdUnitId());
    }
}
