/*
 * onClose finds the unit in AdUnitRegistry and runs its onPlayCompleted before the app is told. An
 * unknown id still reaches the app, and with no callback stored only the unit step runs.
 */
package com.ad.sdk.ad;

import com.ad.sdk.ad.controller.BaseAd;
import com.ad.sdk.core.callback.CloseCallback;

/**
 * Ends a closed unit's play and tells the app, through the close callback that it hands in.
 */
public class AdCloseNotifier {
    /**
     * There is one callback for the whole process, and each setCloseCallback call replaces the
     * previous one.
     */
    private static CloseCallback closeCallback;

    public static void setCloseCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    public static void onClose(boolean success, String adUnitId) {
        BaseAd unit = AdUnitRegistry.getInstance().get(adUnitId);
        if (unit != null) {
            unit.onPlayCompleted();
        }
        if (closeCallback != null) {
            closeCallback.onClose(success, adUnitId);
        }
    }
}
