package com.biz.util;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * Logs the value's text ("null" for null).
     */
    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
