// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {
    private final Context context;

    public MoPubConversionTracker(Context context) {
        this.context = context;
    }

    /**
     * Only logs here; MoPub's tracker sends an app-open request.
     */
    public void reportAppOpen() {
        Log.i("MoPub", "reportAppOpen: " + context.getPackageName());
    }
}
