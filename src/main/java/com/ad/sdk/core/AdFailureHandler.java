/*
 * handleFailure posts one task to the main looper. When it runs 30 s later, it drains
 * AdLoadTracker and calls markLoadStart on each unit, so units that failed anywhere in that window
 * share the same retry. A second call posts its own task, which gets only the units that failed
 * after the first task drained the set.
 */
package com.ad.sdk.core;

import com.ad.sdk.ad.AdLoadTracker;
import com.ad.sdk.ad.controller.BaseAd;
import com.ad.sdk.util.Logger;

/**
 * After a failure, starts the next attempt: once the retry delay has passed, each unit that
 * AdLoadTracker holds as failed by then is loaded again.
 */
public class AdFailureHandler {
    private static final String TAG = AdFailureHandler.class.getSimpleName();
    public static final long RETRY_DELAY_MS = 30000L;

    public static void handleFailure() {
        Scheduler.runDelayed(() -> {
            for (BaseAd unit : AdLoadTracker.getInstance().takeFailedUnits()) {
                Logger.info(TAG, "ADVERTISING", "retry load:" + unit.getAdUnitId());
                unit.markLoadStart();
            }
        }, RETRY_DELAY_MS);
    }
}
