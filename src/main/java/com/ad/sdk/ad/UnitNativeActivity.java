/*
 * Shows a full-screen native ad for the unit id passed in the "UNIT" intent extra, building its
 * view from the registered FullscreenNativeAd. A one-second handler countdown shows the close
 * button after about five seconds, and Scheduler tasks show and hide a shade view at times taken
 * from the ad's NativeParams. Tapping close marks the unit with flag 16, tracks the close, reports
 * a successful close and finishes the activity. If the activity is destroyed without that tap,
 * onDestroy reports a play error, and the Back and Home keys are consumed while it is open.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ad.sdk.R;
import com.ad.sdk.ad.controller.BaseAd;
import com.ad.sdk.ad.controller.FullscreenNativeAd;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.config.NativeParams;
import com.ad.sdk.core.AppContext;
import com.ad.sdk.core.Scheduler;
import com.ad.sdk.util.Logger;

public class UnitNativeActivity extends Activity {
    private final String TAG = UnitNativeActivity.class.getSimpleName();
    private FullscreenNativeAd adUnit;
    private ViewGroup adContainer;
    private NativeParams adParams;
    private ImageButton closeButton;
    private TextView countDownView;
    private View shadeView;
    /**
     * Set only by the close click, and only when the unit is still registered; onDestroy reads it
     * to decide whether to report a play error.
     */
    private boolean closedByUser = false;
    private int countdownSeconds = 5;
    private String countdownFormat = "Ads can be closed after %ss";
    private Handler handler = new Handler();
    /**
     * Trace from 5: onCreate shows "…5s" and posts the first tick. At about 1 s, 2 s, 3 s and 4 s
     * the runnable reposts itself and decrements, showing 4, 3, 2 and 1. At about 5 s it sees 1,
     * reveals the close button, hides the text and stops reposting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 1) {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                if (countDownView != null) {
                    countDownView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // The next tick is posted before the decrement; the early return above is the only
            // thing that ends the chain.
            handler.postDelayed(countdownRunnable, 1000);
            countdownSeconds--;
            if (countDownView != null) {
                countDownView.setText(String.format(countdownFormat, countdownSeconds));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_manual);
        final String unitId = getIntent().getStringExtra("UNIT");
        Logger.info(TAG, "onCreate", unitId);

        adContainer = findViewById(R.id.native_container);
        // The cast expects the registered unit for this id to be a FullscreenNativeAd; any other
        // BaseAd type throws ClassCastException here.
        adUnit = (FullscreenNativeAd) AdUnitRegistry.getInstance().get(unitId);
        if (adUnit != null) {
            View adView = adUnit.createAdView();
            if (adView != null && adContainer != null) {
                // Both views are searched inside the ad view; if either is absent it stays null,
                // and the countdown skips it.
                countDownView = adView.findViewById(R.id.native_count_down);
                closeButton = adView.findViewById(R.id.native_cmp);
                shadeView = adUnit.bindCloseButton();
                adContainer.addView(adView);
                // adParams is set only when the ad view was built and added, so no shade is
                // scheduled when the view is missing.
                adParams = adUnit.getAdConfig();
            } else {
                Logger.info(TAG, "onCreate", "UnitNativeActivity: ad view is null 无法查找广告页面");
            }
        } else {
            Logger.info(TAG, "onCreate", "UnitNativeActivity: unitObject is null 无法查找广告页面");
        }

        // Searched from the activity's content view, which now contains the added ad view, so it
        // can find the close button inside the ad.
        View closeView = findViewById(R.id.native_cmp);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info(TAG, "ADVERTISING", "onClick: UnitNativeActivity onClose:");
                    BaseAd ad = AdUnitRegistry.getInstance().get(unitId);
                    if (ad != null) {
                        ad.setFlags(16);

                        closedByUser = true;
                    }
                    //埋点
                    String eventName = "N_" + unitId + "_clo";
                    EventTracker.getInstance().track(eventName, (Bundle) null);

                    AdCloseNotifier.onClose(true, unitId);

                    UnitNativeActivity.this.finish();
                }
            });
        }

        if (adParams != null) {
            // Times are in seconds and turned into milliseconds: start 3 and stay 2 show the shade
            // at 3000 ms and hide it at 5000 ms.
            if (adParams.getShadeStayTime() > 0) {
                Scheduler.runDelayed(() -> showShade(), adParams.getShadeStartTime() * 1000);
                Scheduler.runDelayed(() -> hideShade(), (adParams.getShadeStartTime() + adParams.getShadeStayTime()) * 1000);
            }
        }

        // The first tick fires one second after creation; the text is filled in at once so it
        // doesn't wait for that tick.
        handler.postDelayed(countdownRunnable, 1000);
        if (countDownView != null) {
            countDownView.setText(String.format(countdownFormat, countdownSeconds));
        }
    }

    private void showShade() {
        if (shadeView != null) {
            shadeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideShade() {
        if (shadeView != null) {
            shadeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy", "UnitNativeActivity|onDestroy");
        if (handler != null) {
            // Clears pending countdown ticks so the runnable doesn't touch views after destroy;
            // the shade tasks were posted through Scheduler, not this handler.
            handler.removeCallbacksAndMessages(null);
        }
        // Any exit other than a close tap with a registered unit is reported to AppContext as a
        // failure, with the unit's priority and id.
        if (adUnit != null && !closedByUser) {
            AppContext.getInstance().report(false, adUnit.getPriority(), "play error:" + adUnit.getAdUnitId());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back and Home handles the key here and does nothing; other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return false;
    }
}
