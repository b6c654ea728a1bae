package com.biz.util;

import android.content.Context;

/**
 * The current wall-clock time, used by the callers to space out repeated clicks.
 */
public class SysTimeUtil {

    public static long getSysTime(Context context) {
        return System.currentTimeMillis();
    }
}
