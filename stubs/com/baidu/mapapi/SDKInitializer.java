// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Initialises the map SDK. The stand-in needs no native engine, so it only keeps the context.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.setContext(context);
    }
}
