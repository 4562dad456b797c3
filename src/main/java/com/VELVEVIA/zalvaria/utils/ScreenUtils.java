/*
 * Reads the display metrics of a context's resources to give the screen size and to convert dp
 * into pixels.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtils {

    /**
     * Returns {width, height} of the screen in pixels.
     */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the device
        // rotates.
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /**
     * Converts dp to pixels, rounded: 4dp is 12px at density 3.
     */
    public static int getDIP2PX(int dip, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
        // density 1.5 is 7.5 + 0.5, which becomes 8px.
        return (int) (dip * density + 0.5f);
    }
}
