// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPub {
    public enum LocationAwareness { TRUNCATED }

    private static LocationAwareness locationAwareness;
    private static int locationPrecision;

    public static void setLocationAwareness(LocationAwareness awareness) {
        locationAwareness = awareness;
    }

    public static void setLocationPrecision(int precision) {
        locationPrecision = precision;
    }

    /** Answers on the main looper, as the SDK does once it is set up. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i("MoPub", "initializeSdk: " + configuration + " location " + locationAwareness + "/" + locationPrecision);
        // The listener is posted at once with no setup work, unlike the MoPub SDK, which calls
        // back only after initializing.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static void onPause(Activity activity) {
        MoPubLifecycleManager.getInstance(activity).onPause(activity);
    }
}
