/*
 * Converts dp to px by the screen density, with rounding: 50 dp at density 1.5 gives 75 px.
 */
package com.ad.sdk.util;

import android.content.Context;

public class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
