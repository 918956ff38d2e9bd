/*
 * Stand-in for com.shell.utils.DisplayUtils, from a utility library of the app's that no registry serves.
 */
package com.shell.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions by the display's density.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Pixels to scaled pixels (sp), by the density and the user's font scale.
     */
    public static float px2sp(Context context, float pxValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fontScale = context.getResources().getConfiguration().fontScale;
        float scaledDensity = metrics.density * (fontScale > 0 ? fontScale : 1f);
        return pxValue / scaledDensity;
    }

    /**
     * Density-independent pixels (dp) to pixels, rounded.
     */
    public static int dp2px(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
