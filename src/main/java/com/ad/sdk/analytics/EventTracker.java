/*
 * Logs each event at info level under the tag EventTracker, in Logger's category form, which is
 * the form the tests read back.
 */
package com.ad.sdk.analytics;

import android.os.Bundle;

import com.ad.sdk.util.Logger;

/**
 * Writes each tracked event, with its params or its error, to the log.
 */
public class EventTracker {
    private static final String TAG = EventTracker.class.getSimpleName();
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String eventName, Bundle params) {
        // Without params the line is just the name, for example R_r1_req.
        Logger.info(TAG, "EVENT", params == null ? eventName : eventName + " " + params);
    }

    public void track(String eventName, String error) {
        // The error follows the name, giving lines such as I_i2_playError
        // error:VIDEO_PLAYBACK_ERROR.
        Logger.info(TAG, "EVENT", eventName + " error:" + error);
    }
}
