/*
 * Writes info-level log lines under the single tag wrggk.
 */
package com.daltelor.wrggk.utils;

import android.util.Log;

/**
 * The app's log lines.
 */
public class LL {
    private static final String TAG = "wrggk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
