/*
 * Thin wrappers over android.util.Log at four levels. Each prefixes the category in brackets, so
 * info(tag, "EVENT", "R_r1_req") logs "[EVENT] R_r1_req" under that tag.
 */
package com.ad.sdk.util;

import android.util.Log;

public class Logger {
    public static void info(String tag, String category, String message) {
        Log.i(tag, format(category, message));
    }

    public static void debug(String tag, String category, String message) {
        Log.d(tag, format(category, message));
    }

    public static void warn(String tag, String category, String message) {
        Log.w(tag, format(category, message));
    }

    public static void error(String tag, String category, String message) {
        Log.e(tag, format(category, message));
    }

    /**
     * AdTestBase strips this exact prefix, so changing it breaks the event tests.
     */
    private static String format(String category, String message) {
        return "[" + category + "] " + message;
    }
}
