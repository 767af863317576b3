/*
 * Converts between dp and pixels using the display density, adding 0.5 before the int cast so
 * positive values round: 10 dp at density 2.75 gives 28 px.
 */
package com.ug.sdk.common.utils;

import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(DisplayMetrics dm, int dp) {
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * Rounded to the nearest dp.
     */
    public static int pxToDp(DisplayMetrics dm, int px) {
        return (int) (px / dm.density + 0.5f);
    }
}
