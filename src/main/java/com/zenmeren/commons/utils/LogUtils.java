/*
 * Debug logging to the Android log under one fixed tag.
 */
package com.zenmeren.commons.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "COInteractive";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
