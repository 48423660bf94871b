/*
 * Called back when init ends, with success and the device details.
 */
package com.ad.sdk.core.callback;

public interface InitCallback {
    void onInitialized(boolean success, String deviceInfo);
}
