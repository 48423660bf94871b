/*
 * The app's hook for ad closes, stored by AdCloseNotifier.setCloseCallback.
 */
package com.ad.sdk.core.callback;

/**
 * Told by the library when an ad closes: success is false for a play error or an early close.
 */
public interface CloseCallback {
    void onClose(boolean success, String adUnitId);
}
