// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.common;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the lifecycle listeners and passes an activity's pause (MoPub.onPause) on to them. */
public class MoPubLifecycleManager {
    private static final MoPubLifecycleManager instance = new MoPubLifecycleManager();
    private final Set<LifecycleListener> listeners = new LinkedHashSet<>();

    public static MoPubLifecycleManager getInstance(Activity activity) {
        return instance;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    /**
     * Only pause reaches the listeners here; MoPub's manager also forwards the other lifecycle
     * events.
     */
    void onPause(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onPause(activity);
        }
    }
}
