/*
 * Tracks the current activity. init sets it and registers this object with the activity's
 * Application, and onActivityResumed replaces it on every resume, so it follows the app from
 * screen to screen. report writes a success or failure line with its priority to the log. The
 * other lifecycle callbacks are empty and exist because the interface requires them.
 */
package com.ad.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ad.sdk.util.Logger;

/**
 * The app's current activity: the one given to init, then whichever activity was resumed last.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = AppContext.class.getSimpleName();
    private static final AppContext instance = new AppContext();
    private Activity currentActivity;
    private Application application;

    public static AppContext getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.currentActivity = activity;
        // Registers only when the Application differs from the one already held, so calling init
        // again from another activity of the same app does not add the callbacks twice.
        if (this.application != activity.getApplication()) {
            this.application = activity.getApplication();
            this.application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void report(boolean success, int priority, String message) {
        if (success) {
            Logger.info(TAG, "REPORT", "success priority:" + priority + " " + message);
        } else {
            Logger.warn(TAG, "REPORT", "failure priority:" + priority + " " + message);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
