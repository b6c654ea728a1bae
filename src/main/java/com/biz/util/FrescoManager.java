package com.biz.util;

import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts Fresco, which the app's image views (CustomDraweeView) need before they are inflated.
 */
public class FrescoManager {
    private static final String TAG = "FrescoManager";

    /**
     * Initialises Fresco once. Fresco loads native libraries; where they can't be loaded (e.g. on
     * a JVM test host) the failure is logged and the app goes on without it.
     */
    public static void init(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            Fresco.initialize(context.getApplicationContext());
        } catch (Throwable t) {
            Log.w(TAG, "Fresco could not be initialised", t);
        }
    }
}
