/*
 * Gives two device readings: a one-line description joining model, release and screen pixels, and
 * the navigation bar height, looked up by resource name in the system resources.
 */
package com.ad.sdk.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo {
    /** The device's model, Android version and screen size in px. */
    public static String getInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return "model:" + Build.MODEL + " android:" + Build.VERSION.RELEASE
                + " screen:" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The navigation bar's height in px, 0 when the system has none. */
    public static int getBottomInset() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimen exists, so the size lookup is skipped and 0
        // is returned.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
