/*
 * Converts pixels to dp by dividing by the screen density, so 300 px at density 2.0 gives 150.
 */
package com.daltelor.wrggk.utils;

import android.content.Context;

public class DensityUtils {
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
