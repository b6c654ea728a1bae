// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Holds the application context handed to {@link SDKInitializer#initialize(Context)}.
 */
public class BMapManager {
    private static Context sContext;

    static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
